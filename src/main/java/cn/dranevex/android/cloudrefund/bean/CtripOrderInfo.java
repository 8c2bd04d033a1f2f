package cn.dranevex.android.cloudrefund.bean;

/**
 * ctrip order info.
 */
public class CtripOrderInfo extends BaseBean {

	/**
	 * Public field with no accessors; callers set and read it directly.
	 */
	public String webviewContent;

}
