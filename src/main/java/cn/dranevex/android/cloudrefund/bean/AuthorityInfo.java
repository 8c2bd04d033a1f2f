/*
 * Response wrapper whose body is an Authority, alongside the inherited code and message.
 */
package cn.dranevex.android.cloudrefund.bean;

public class AuthorityInfo extends BaseBean {
	private Authority body;

	public Authority getBody() {
		return body;
	}

	public void setBody(Authority body) {
		this.body = body;
	}
}
