/*
 * Login response wrapper whose final accessors hold a LoginUser body over the BaseBean fields.
 */
package cn.dranevex.android.cloudrefund.bean;

public class LoginBean extends BaseBean {

	private LoginUser body;

	public final LoginUser getBody() {
		return body;
	}

	public final void setBody(LoginUser body) {
		this.body = body;
	}

}
