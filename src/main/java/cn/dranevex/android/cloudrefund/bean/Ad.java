/*
 * Carries one carousel image: the image address and the address it leads to, with accessors and a
 * toString of the form "Ad => img_url=..., skip_url=...".
 */
package cn.dranevex.android.cloudrefund.bean;

public class Ad {
	/**
	 * 轮播图片信息类
	 */

	private String img_url;//图片地址
	private String skip_url;//图片所指向的地址


	public String toString(){
		String text = getClass().getSimpleName() + " => ";
		text += "img_url=" + img_url + ", skip_url=" + skip_url;
		return text;
	}

	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getSkip_url() {
		return skip_url;
	}
	public void setSkip_url(String skip_url) {
		this.skip_url = skip_url;
	}
}
