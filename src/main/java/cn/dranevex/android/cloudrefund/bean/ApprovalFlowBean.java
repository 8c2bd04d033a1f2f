/*
 * Holds an approval flow response: the inherited code and message, a body with the refund's id,
 * name, date, remark and its list of ApprovalNodeBean nodes, plus a hasOtherDayNode flag kept
 * beside the body rather than inside it.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批流程节点信息
 */
@SuppressWarnings("serial")
public class ApprovalFlowBean extends BaseBean implements Serializable {

	private ApprovalFlowBody body;
	/**
	 * Package-private and changed here only through its setter; as a primitive it reads false
	 * until something sets it.
	 */
	boolean hasOtherDayNode;// 审批流程节点列表中是否有其他日期的节点

	public ApprovalFlowBody getBody() {
		return body;
	}

	public void setBody(ApprovalFlowBody body) {
		this.body = body;
	}

	public boolean isHasOtherDayNode() {
		return hasOtherDayNode;
	}

	public void setHasOtherDayNode(boolean hasOtherDayNode) {
		this.hasOtherDayNode = hasOtherDayNode;
	}

	/**
	 * As a non-static inner class each body holds a reference to its enclosing bean, so
	 * serializing a body serializes that bean too.
	 */
	public class ApprovalFlowBody implements Serializable{
		private List<ApprovalNodeBean> list;
		private String refundDate;
		private String remark;
		private String refundName;
		private String refundId;

		public String getRefundName() {
			return refundName;
		}

		public void setRefundName(String refundName) {
			this.refundName = refundName;
		}

		public String getRefundId() {
			return refundId;
		}

		public void setRefundId(String refundId) {
			this.refundId = refundId;
		}

		public String getRefundDate() {
			return refundDate;
		}

		public void setRefundDate(String refundDate) {
			this.refundDate = refundDate;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public List<ApprovalNodeBean> getList() {
			return list;
		}

		public void setList(List<ApprovalNodeBean> list) {
			this.list = list;
		}
	}
}
