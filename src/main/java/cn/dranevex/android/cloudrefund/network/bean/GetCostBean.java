/*
 * Wraps a single cost entry, held as a CostNetBean in body, and renders code, message and body as
 * text.
 */
package cn.dranevex.android.cloudrefund.network.bean;

import cn.dranevex.android.cloudrefund.bean.BaseBean;

public class GetCostBean extends BaseBean{
	private CostNetBean body;
	/**
	 * Output looks like "GetCostBean => code=..., message=...", followed by ", " and the body's
	 * own toString() only when body is non-null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName() + " => ");
		sb.append("code=" + code);
		sb.append(", ");
		sb.append("message=" + message);
		if(body != null){
			sb.append(", ");
			sb.append(body);
		}
		return sb.toString();
	}
	public final CostNetBean getBody() {
		return body;
	}
	public final void setBody(CostNetBean body) {
		this.body = body;
	}
	
}
