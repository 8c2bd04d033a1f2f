/*
 * Shows a flight or hotel order's detail page in a WebView, loaded as HTML fetched from the
 * server, and lets the page trigger turning the order into a cost. onCreate reads the order extras
 * and configures the WebView. It then creates two OrderModel instances: detail results come back
 * to this activity's notifySuccess and notifyFailed, while cost results go to their own callback.
 * The WebViewClient and the detail request happen only when an order id is present. A cost created
 * from a page link leads to a dialog offering CostDetailActivity and to a fresh detail request.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CtripOrderInfo;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.AsyViewCallBack;
import cn.dranevex.android.cloudrefund.network.model.OrderModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.ProgressWebView;

/**
 * 预定详情webview页面
 */
public class OrderWebViewActivity extends AbstractTitle implements AsyViewCallBack{
    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * 从外部传入的参数：<br/>
     * 1.ORDER_ID 代表订单的web_flight_orderID<br/>
     * 2.ORDER_TYPE FLIGHT_ORDER : 机票订单<br/>  HOTEL_ORDER : 酒店订单<br/>
     */
    public static final String ORDER_ID = "order_id";
    /**
     * 标识订单是否可以转费用
     */
    public static final String ORDER_CAN_TO_COST = "order_can_to_cost";
    public static final String ORDER_TYPE = "order_type";
    /**
     * 机票订单
     */
    public static final int FLIGHT_ORDER = 0;
    /**
     * 酒店订单
     */
    public static final int HOTEL_ORDER = 1;
    private ProgressWebView webview;
    /**
     * model类
     */
    private OrderModel orderDetailModel;
    /**
     * model类
     */
    private OrderModel orderCostModel;
    /**
     * 订单类别
     */
    private int order_type;
    /**
     * 由web_flight_OrderID 组成的总订单id
     */
    private String order_id;
    /**
     * 是否可以转费用
     */
    private boolean canToCost;
    /**
     * 订单详情请求接口<br/>
     * 类型根据订单类型决定
     */
    private HttpConstants.RequestInterface detailRequestInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_qr_webview);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order_id = bundle.getString(ORDER_ID);
            // getInt returns 0 when the key is missing, which equals FLIGHT_ORDER, so a missing
            // type is treated as a flight order.
            order_type = bundle.getInt(ORDER_TYPE);
            canToCost = bundle.getBoolean(ORDER_CAN_TO_COST);
        }
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        // The title-bar back button steps back through WebView history first, as the back key does
        // in onKeyDown.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack())
                    webview.goBack();
                else
                    OrderWebViewActivity.this.onBackPressed();
            }
        });
        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setAllowFileAccess(true);
        //开启appcache
        webview.getSettings().setAppCacheEnabled(true);
        //不使用WebView的缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both models must exist before requestData runs and before a page link can call
        // orderCostModel.
        initModel();
        // With an empty id, no WebViewClient is set and nothing is requested, so the WebView stays
        // blank.
        if (!TextUtils.isEmpty(order_id)) {
            init();
            requestData();
        }
    }

    /**
     * 初始化model类
     */
    private void initModel() {
        orderDetailModel = new OrderModel(this, this);
        // A separate callback keeps cost results away from this activity's notifySuccess, which
        // casts every result to CtripOrderInfo.
        orderCostModel = new OrderModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseBean) {
                // Assumes createCost always reports a CostBean.
                final CostBean costBean = (CostBean) baseBean;
                final PromptDialog dialog = new PromptDialog(OrderWebViewActivity.this);
                dialog.setPromptText(R.string.order_to_cost_success);
                dialog.setLeftBtnText(R.string.no);
                dialog.setRightBtnText(R.string.yes);
                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("costbean", costBean);
                        // CostDetailActivity receives the new cost under "costbean" and this tag
                        // under "costdetailtag".
                        bundle.putString("costdetailtag", "costListModifyCost");
                        AppUtils.startActivity(OrderWebViewActivity.this, CostDetailActivity.class, bundle);
                    }
                });
                dialog.show();
                // Runs whether or not the user opens the cost, so the detail page is fetched again
                // straight after the cost is created.
                requestData();
            }

            @Override
            public void notifyFailed(int code, String msg) {

            }
        }, this);
    }

    /**
     * 初始化
     */
    private void init() {
        // JavaScript is enabled only for a valid order, along with the client below.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Navigation to this prefix is taken as a request to create a cost for the
                    // current order and type, and is never loaded as a page.
                    if (url.startsWith("http://fingertip/?module=ctrip")) {
                        if (!NetWorkUtil.isNetworkConnected(OrderWebViewActivity.this)) {
                            ToastUtils.toast(OrderWebViewActivity.this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                            // Without a network, the link is consumed after the toast and no
                            // request is made.
                            return true;
                        }
                        orderCostModel.createCost(order_id, order_type);
                    } else {
                        view.loadUrl(url);
                    }
                }
                Log.i(TAG, "shouldOverrideUrlLoading()..." + view.getTitle());
                // Always true, so the WebView never navigates on its own: other URLs load only
                // through the explicit loadUrl, and an empty URL loads nothing.
                return true;
            }


            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload){
                super.doUpdateVisitedHistory(view,url,isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title bar shows the loaded page's document title.
                String title = view.getTitle();
                OrderWebViewActivity.this.setTitle(title);
            }
        });
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        // Any type other than 0, not just HOTEL_ORDER, requests hotel detail.
        if (order_type == FLIGHT_ORDER) {
            detailRequestInterface = HttpConstants.RequestInterface.FLIGHT_ORDER_DETAIL;
        } else {
            detailRequestInterface = HttpConstants.RequestInterface.HOTEL_ORDER_DETAIL;
        }
        orderDetailModel.getOrderDetail(order_id, detailRequestInterface);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        CtripOrderInfo info = (CtripOrderInfo) bean;
        // The bean's webviewContent is itself a JSON object string; the HTML is the value of its
        // own "webviewContent" key.
        JSONObject jsonObject = (JSONObject) JSON.parse(info.webviewContent);
        // The HTML is loaded as-is with a UTF-8 encoding and no base URL.
        webview.loadDataWithBaseURL(null, jsonObject.getString("webviewContent"), "text/html", "UTF-8", null);
    }

    @Override
    public void notifyFailed(int code, String msg) {
        ToastUtils.showException(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through pages opened in the WebView before leaving the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addInBackground(BaseBean bean) {

    }
}
