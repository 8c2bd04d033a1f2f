/*
 * Response wrapper that adds a LinkBean body to the BaseBean fields.
 */
package cn.dranevex.android.cloudrefund.bean;

public class LinkObj extends BaseBean {

	private LinkBean body;

	public LinkBean getBody() {
		return body;
	}

	public void setBody(LinkBean body) {
		this.body = body;
	}

}
