/*
 * Holds a single string body; getTripId/setTripId and getBody/setBody read and write that same
 * field, so the two pairs are interchangeable.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;

public class TripApplyOptBean extends BaseBean {
	private String body;

	public final String getTripId()
	{
		return this.body;
	}

	public final void setTripId(String tid)
	{
		this.body = tid;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}
}
