/*
 * Holds one bill batch response: inherited code and message plus a BatchInfo body with the batch
 * id, creation date, totals, memo and the BillDetailBean entries in the batch. Totals are stored
 * as boxed numbers and handed out as strings through AmountFormatter, so setters take numbers
 * while getters return text.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.List;

public class BillBatchInfo extends BaseBean {
	/**
	 * 账单批次信息
	 */
	private BatchInfo body;

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName() + " => ");
		sb.append("code=" + code);
		sb.append(", ");
		sb.append("message=" + message);
		// Reads the body's fields directly, so totals print as raw numbers rather than formatted
		// text; a null body leaves only code and message, and a null list omits the list part.
		if (body != null) {
			sb.append(", ");
			sb.append("batch_id=" + body.batch_id);
			sb.append(", ");
			sb.append("create_date=" + body.create_date);
			sb.append(", ");
			sb.append("sum_refund=" + body.sum_refund);
			sb.append(", ");
			sb.append("sum_money=" + body.sum_money);
			sb.append(", ");
			sb.append("memo=" + body.memo);
			if (body.list != null) {
				sb.append(", ");
				sb.append("list=");
				sb.append("[");
				for (BillDetailBean bd : body.list) {
					sb.append("{");
					sb.append(bd);
					sb.append("}, ");
				}
				sb.append("]");
			}
		}
		return sb.toString();
	}

	public BatchInfo getBody() {
		return body;
	}

	public void setBody(BatchInfo body) {
		this.body = body;
	}

	public class BatchInfo extends BaseBean {
		private String batch_id;
		private String create_date;
		private Double sum_money;// 总金额
		private Integer sum_refund;// 总单数
		private List<BillDetailBean> list;
		private String memo;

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

		/**
		 * Returns text, not the stored Double; a null amount is passed to AmountFormatter as is.
		 */
		public String getSum_money() {
			return AmountFormatter.FormateDouble(sum_money);
		}

		public void setSum_money(Double sum_money) {
			this.sum_money = sum_money;
		}

		public List<BillDetailBean> getList() {
			return list;
		}

		public void setList(List<BillDetailBean> list) {
			this.list = list;
		}

		public String getSum_refund() {
			return AmountFormatter.FormateInteger(sum_refund);
		}

		public void setSum_refund(Integer sum_refund) {
			this.sum_refund = sum_refund;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
