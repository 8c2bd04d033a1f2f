/*
 * Shows a logistics web page in a WebView and reacts to special links that page opens. onCreate
 * reads the page address from the launching intent, configures the WebView and, only when an
 * address was given, calls init to install link handling and then loadURL to open the page with
 * the login details appended. Links carrying a type and orderid go to createCost, whose success
 * callback offers to open the cost editor and then reloads the page. The back key is swallowed, so
 * the callback link is the page's only way to close the screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.network.model.OrderModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CRequestUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.ProgressWebView;

import java.util.Map;

/**
 * 
 * E物流界面
 * 
 * 
 */
public class ExpressWebActivity extends AbstractTitle implements ViewCallBack {

	private ProgressWebView webView;

	/**
	 * Page address from the intent extra keyed by EXPRESS; when it is null or empty, nothing is
	 * loaded and JavaScript stays off.
	 */
	private String expressUrl;

	public static final String EXPRESS = "express";

	/**
	 * Created on the first createCost call and reused after that, so it keeps the listener from
	 * that first call.
	 */
	private OrderModel orderCostModel;

	private static final String TAG = ExpressWebActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetContentView(R.layout.act_qr_webview);
		hideTitleBar();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {

			this.expressUrl = bundle.getString(EXPRESS);
		}

		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE stops the page from being loaded from the cache, even though the app cache
		// is enabled above.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (!TextUtils.isEmpty(expressUrl)) {
			init();
			loadURL();

		}
	};

	/**
	 * 初始化
	 */
	private void init() {
		// 设置不用系统浏览器打开,直接显示在当前Webview
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (!TextUtils.isEmpty(url)) {
					// The callback prefix must be tested before the general module prefix, because
					// every callback link also starts with that shorter prefix.
					if (url.startsWith("http://fingertip/index?module=express&type=callback")) {
						finish();
					} else if (url.startsWith("http://fingertip/index?module=express")) {
						// The link's query parameters are read into a map; the call goes ahead
						// only when both "type" and "orderid" are present and non-empty.
						Map<String, String> mapRequest = CRequestUtils.URLRequest(url);
						String type = mapRequest.get("type");
						String expressData = mapRequest.get("orderid");
						try {
							if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(expressData)) {
								createCost(expressData, type);
							}
						} catch (NumberFormatException e) {

						}
					} else {
						// Every other link is loaded into this same WebView, so the system browser
						// is never opened.
						view.loadUrl(url);
					}
				}
				// Returning true for every link, including empty ones, means the WebView never
				// loads a link by itself; only the branches above decide what happens.
				return true;
			}

		});

	}

	/**
	 * Appends account, jsid, channel_ and edition as query parameters, for example
	 * "?account=u&jsid=&channel_=ios&edition=<version>&". A null session id becomes an empty
	 * value, and the address is assumed to have no query string of its own.
	 */
	private void loadURL() {
		String jsession = UserInfo.getJSessionId();
		StringBuffer strUrl = new StringBuffer();
		strUrl.append("account").append("=").append(UserInfo.getUserName(""))
				.append("&");
		strUrl.append("jsid").append("=")
				.append(jsession == null ? "" : jsession).append("&");
		strUrl.append("channel_").append("=").append("ios").append("&");
		strUrl.append("edition").append("=")
				.append(AppUtils.getAppVersion()).append("&");
		webView.loadUrl(expressUrl + "?" + strUrl.toString());
	}

	// 调用物流创建费用单接口
	private void createCost(final String orderNo, final String busiType) {
		// This listener is used only when the model is created here; on later calls the model
		// keeps its first listener.
		final ViewCallBack lisener = new ViewCallBack() {

			@Override
			public void notifySuccess(final BaseBean dataBean) {
				final CostBean costBean = (CostBean) dataBean;
				final PromptDialog dialog = new PromptDialog(ExpressWebActivity.this);
				dialog.setPromptText(R.string.order_to_cost_success);
				dialog.setLeftBtnText(R.string.no);
				dialog.setRightBtnText(R.string.yes);
				dialog.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// 进入费用编辑页
						Bundle bundle = new Bundle();
						bundle.putSerializable("costbean", costBean);
						bundle.putString("costdetailtag", "costListModifyCost");
						AppUtils.startActivity(ExpressWebActivity.this, CostDetailActivity.class, bundle);
					}
				});
				dialog.show();
				// 刷新页面
				webView.clearCache(true);
				webView.clearHistory();
				loadURL();
			}

			@Override
			public void notifyFailed(int errorCode, String errorMessage) {

			}
		};

		if (orderCostModel == null) {
			orderCostModel = new OrderModel(lisener, this);
		}
		orderCostModel.expressCreateCost(orderNo, busiType);
	}

	@Override
	public void notifySuccess(BaseBean dataBean) {

	}

	@Override
	public void notifyFailed(int errorCode, String errorMessage) {

	}

	/**
	 * 
	 * 拦截Android的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on the page; finish is called only from the
		// callback link.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
