/*
 * Response wrapper pairing the inherited code and message with an ApproveAccountInfo body of
 * refund and trip counts.
 */
package cn.dranevex.android.cloudrefund.bean;

public class ApproveAccountBean extends BaseBean {
	
	private ApproveAccountInfo body;

	public ApproveAccountInfo getBody() {
		return body;
	}

	public void setBody(ApproveAccountInfo body) {
		this.body = body;
	}

}
