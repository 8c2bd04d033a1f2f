/*
 * Holds an invoice prize response: inherited code and message plus a body with the prize count,
 * rules text and prize name; toString nests the body's bracketed text.
 */
package cn.dranevex.android.cloudrefund.bean;

public class AwardInfoBean extends BaseBean {
	
	/*
	 * 发票中奖信息
	 */

	private AwardInfoBody body;

	public String toString() {
		String text = getClass().getSimpleName() + " => ";
		text += "code=" + code + ", message=" + message + ", body="
				+ body;
		return text;
	}

	public AwardInfoBody getBody() {
		return body;
	}

	public void setBody(AwardInfoBody body) {
		this.body = body;
	}

	public class AwardInfoBody {
		/**
		 * times is a primitive, so it reads 0 when never set.
		 */
		private int times;// 中奖次数
		private String rules;// 中奖规则
		private String wards;// 中奖名称

		/**
		 * Prints all three fields every time, e.g. "AwardInfoBody => [times=0, rules=null,
		 * wards=null]" for an unset body.
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(getClass().getSimpleName() + " => ");
			sb.append("[");
			sb.append("times=").append(times);
			sb.append(", ");
			sb.append("rules=").append(rules);
			sb.append(", ");
			sb.append("wards=").append(wards);
			sb.append("]");
			return sb.toString();
		}

		public final int getTimes() {
			return times;
		}

		public final void setTimes(int times) {
			this.times = times;
		}

		public final String getRules() {
			return rules;
		}

		public final void setRules(String rules) {
			this.rules = rules;
		}

		public final String getWards() {
			return wards;
		}

		public final void setWards(String wardName) {
			this.wards = wardName;
		}
	}
}
