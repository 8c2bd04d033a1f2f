/*
 * Holds one month's bill batches: inherited code and message plus a body with the month, total
 * amount, total refund count and BillBatchBean entries. The body's totals go in as numbers and
 * come out as strings formatted by AmountFormatter.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.List;

public class BillBatchListBean extends BaseBean {
	
	/**
	 * 账单批次列表和总金额总单数
	 */

	private BillBatchBody body;

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName() + " => ");
		sb.append("code=" + code);
		sb.append(", ");
		sb.append("message=" + message);
		// A null body prints just code and message; each list entry is wrapped in braces and
		// followed by ", ", e.g. "list=[{...}, {...}, ]".
		if (body != null) {
			sb.append(", ");
			sb.append("monthTime=" + body.monthTime);
			sb.append(", ");
			sb.append("sum_money=" + body.sum_money);
			sb.append(", ");
			sb.append("sum_refund=" + body.sum_refund);
			if (body.list != null) {
				sb.append(", ");
				sb.append("list=");
				sb.append("[");
				for (BillBatchBean bd : body.list) {
					sb.append("{");
					sb.append(bd);
					sb.append("}, ");
				}
				sb.append("]");
			}
		}
		return sb.toString();
	}

	public BillBatchBody getBody() {
		return body;
	}

	public void setBody(BillBatchBody body) {
		this.body = body;
	}

	public class BillBatchBody extends BaseBean {
		private String monthTime;
		private Double sum_money;
		private Integer sum_refund;
		private List<BillBatchBean> list;

		public String getMonthTime() {
			return monthTime;
		}

		public void setMonthTime(String monthTime) {
			this.monthTime = monthTime;
		}

		public String getSum_money() {
			return AmountFormatter.FormateDouble(sum_money);
		}

		public void setSum_money(Double sum_money) {
			this.sum_money = sum_money;
		}

		/**
		 * Returns the count as text via AmountFormatter, like getSum_money, while toString shows
		 * the raw Integer.
		 */
		public String getSum_refund() {
			return AmountFormatter.FormateInteger(sum_refund);
		}

		public void setSum_refund(Integer sum_refund) {
			this.sum_refund = sum_refund;
		}

		public List<BillBatchBean> getList() {
			return list;
		}

		public void setList(List<BillBatchBean> list) {
			this.list = list;
		}
	}
}
