/*
 * One bill batch entry: batch id, creation date, total refund count and total amount, used as the
 * element type of BillBatchListBean's list and serializable with a fixed version id.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

public class BillBatchBean extends BaseBean implements Serializable {

	/**
	 * 账单批次列表bean
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed types let a missing count or amount stay null; toString then prints "null" instead of
	 * 0.
	 */
	private Integer sum_refund;//报销总数
	private String batch_id;
	private String create_date;
	private Double sum_money;//报销总金额

	public String toString() {
		String text = getClass().getSimpleName() + " => ";
		text += "sum_refund=" + sum_refund + ", sum_money=" + sum_money
				+ ", batch_id=" + batch_id + ", create_date=" + create_date;
		return text;
	}

	public Integer getSum_refund() {
		return sum_refund;
	}

	public void setSum_refund(Integer sum_refund) {
		this.sum_refund = sum_refund;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public Double getSum_money() {
		return sum_money;
	}

	public void setSum_money(Double sum_money) {
		this.sum_money = sum_money;
	}
}
