/*
 * Wraps a carousel response: the inherited code and message plus a body whose list holds Ad
 * entries, and toString nests the body's text, which joins each Ad's own toString.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class AdBean extends BaseBean{
	/**
	 * 轮播图片信息类
	 */

	private AdBody body;

	public String toString(){
		String text = getClass().getSimpleName() + " => ";
		text += "code=" + code + ", message=" + message + ", body=" + body;
		return text;
	}

	public final AdBody getBody() {
		return body;
	}

	public final void setBody(AdBody body) {
		this.body = body;
	}

	public class AdBody{
		private List<Ad> list;

		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append(getClass().getSimpleName() + " => ");
			// A null list prints only the class-name prefix; otherwise every entry is followed by
			// ", ", so two ads give "[Ad => ..., Ad => ..., ]".
			if(list != null){
				sb.append("[");
				for(Ad ad : list){
					sb.append(ad.toString());
					sb.append(", ");
				}
				sb.append("]");
			}
			return sb.toString();
		}

		public final List<Ad> getList() {
			return list;
		}

		public final void setList(List<Ad> list) {
			this.list = list;
		}

	}

}
