/*
 * Holds one month's bill details: inherited code and message plus a body with the month, total
 * amount, total refund count and BillDetailBean entries, whose own toString fills each braced slot
 * of the list text.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.utils.AmountFormatter;

import java.util.List;

public class BillDetailListBean extends BaseBean {
	/**
	 * 账单详细信息列表
	 */
	private BillDetailBody body;

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName() + " => ");
		sb.append("code=" + code);
		sb.append(", ");
		sb.append("message=" + message);
		// Without a body only code and message appear; a null list omits the list part, and each
		// entry is followed by ", ", e.g. "list=[{...}, ]".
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

	public BillDetailBody getBody() {
		return body;
	}

	public void setBody(BillDetailBody body) {
		this.body = body;
	}

	public class BillDetailBody extends BaseBean {
		private String monthTime;
		private Double sum_money;
		private Integer sum_refund;
		private List<BillDetailBean> list;

		public String getMonthTime() {
			return monthTime;
		}

		public void setMonthTime(String monthTime) {
			this.monthTime = monthTime;
		}

		/**
		 * Hands back the amount as text from AmountFormatter, while toString above prints the
		 * stored Double unformatted.
		 */
		public String getSum_money() {
			return AmountFormatter.FormateDouble(sum_money);
		}

		public void setSum_money(Double sum_money) {
			this.sum_money = sum_money;
		}

		public String getSum_refund() {
			return AmountFormatter.FormateInteger(sum_refund);
		}

		public void setSum_refund(Integer sum_refund) {
			this.sum_refund = sum_refund;
		}

		public List<BillDetailBean> getList() {
			return list;
		}

		public void setList(List<BillDetailBean> list) {
			this.list = list;
		}
	}
}
