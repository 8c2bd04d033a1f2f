/*
 * Shows one message's details in a WebView. It reads the Message passed in the starting Intent,
 * then does one of two things: it posts the message id to the detail endpoint and renders the
 * returned HTML, or, for Extend and System messages that carry a linked URL, it loads that URL
 * directly. For types other than Extend, pages get a JavaScript bridge whose showMsg call parses a
 * Message from JSON and routes to the matching refund, claim, trip or order screen. During
 * navigation the bridge is kept only on the server host or the link's host. When the link was
 * loaded directly, isLoadUrl makes each finished page re-post the detail request, and back() hands
 * a read message back to MessageListActivity through setResult.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.Message;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.manager.MessageType;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.JPushModel;
import cn.dranevex.android.cloudrefund.utils.LogUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.alibaba.fastjson.JSON;
import com.dranevex.uilibs.ProgressWebView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class MessageDetailActivity extends AbstractTitle {

    /**
     * Global name under which JavaForjs is exposed to page script; the same name is used both to
     * add and to remove the bridge.
     */
    private static final String NATIVE_METHOD_HANDLE = "JavascriptInterface";
    /**
     * Taken from the starting Intent; initViews, resquest and the WebView callbacks read it
     * without a null check, so the Intent must carry it under bundle_data/message_object.
     */
    private Message mMessage;
    /**
     * Created once by gotoLoginActivity; while it is non-null, later forced-logout replies open no
     * second dialog.
     */
    private PromptDialog dialog;
    private HttpUtils httpUtils = null;
    /**
     * Set only in resquest's direct-link branch; onPageFinished and isAppUrl both change behaviour
     * on it.
     */
    private boolean isLoadUrl = false; //这个地址是否是一个网络链接
    private ProgressWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message_detail);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        resetContentView(R.layout.act_msgdetail);
        httpUtils = new HttpUtils();
        // Must run before initViews, because initViews and resquest read mMessage.
        getMessageURL();
        initViews();
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * 从Intent中获取消息对象
     */
    private void getMessageURL() {
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            mMessage = (Message) bundle.getSerializable("message_object");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webview = (ProgressWebView) findViewById(R.id.webview);
        WebSettings websettings = webview.getSettings();
        websettings.setJavaScriptEnabled(true);
        // Every navigation is loaded in this same WebView. For non-Extend messages the bridge is
        // attached or removed before each load according to isAppUrl, so pages on other hosts lose
        // access to it.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mMessage.getMsgType() != MessageType.Extend) {
                    if (isAppUrl(url)) {
                        view.addJavascriptInterface(new JavaForjs(), NATIVE_METHOD_HANDLE);
                    } else {
                        view.removeJavascriptInterface(NATIVE_METHOD_HANDLE);
                    }
                }
                // Returning true after loadUrl keeps the navigation inside this WebView instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //如果是链接地址，设置成已读
                if (isLoadUrl) {
                    // Sent with no callback, so the reply is ignored.
                    setRequesMessage(null);
                }
                // Status is set to 1 locally on every finished page, whichever branch loaded it.
                mMessage.setStatus(1);
            }
        });
        // The first page gets the bridge only for non-Extend types; Extend messages never receive
        // it.
        if (mMessage.getMsgType() != MessageType.Extend){
            webview.addJavascriptInterface(new JavaForjs(), NATIVE_METHOD_HANDLE);
        }
        resquest();
    }

    /**
     * 判断链接是否属于服务端地址或消息自带的链接地址
     */
    private boolean isAppUrl(String url) {
        // A URL with no host gives false. The link's host counts only when isLoadUrl is set: with
        // base host A and link host B, a page on B keeps the bridge only if the link was loaded
        // directly.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Hosts are compared case-insensitively; scheme, port and path are ignored.
        String baseHost = Uri.parse(HttpConstants.UriAddress.getBaseUri()).getHost();
        if (host.equalsIgnoreCase(baseHost)) {
            return true;
        }
        if (isLoadUrl && !TextUtils.isEmpty(mMessage.getLinkedUrl())) {
            return host.equalsIgnoreCase(Uri.parse(mMessage.getLinkedUrl()).getHost());
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed so back() can attach the result before finishing; WebView
            // history is not stepped back.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回操作。绑定对应的数据
     */
    private void back(){
        // Only a read message is returned. RESULT_CANCELED is the code MessageListActivity checks
        // before copying the status onto its row.
        if (mMessage != null && mMessage.isReaded()){
            Intent i = new Intent(MessageDetailActivity.this, MessageListActivity.class);
            i.putExtra("message_object", mMessage);
            setResult(RESULT_CANCELED, i);
        }
        finish();
    }


    /**
     * 弹出对话框，提示被登出，要求重新登录
     */
    private void gotoLoginActivity() {
        // Prevents stacked dialogs when several replies report a logout.
        if (dialog == null) {
            dialog = new PromptDialog(this);
            dialog.setSingleBtn(true);
            dialog.setPromptText(getString(R.string.error_force_logout));
            dialog.setCancelable(false);
            dialog.setSingleBtn(true);
            dialog.resetListeners();
            dialog.setLeftBtnText(R.string.sure);

            // Push is stopped as soon as the dialog appears, before the user confirms.
            JPushModel.getInstance().stopPush();
            // The dialog cannot be cancelled, so this button is the only way out. It opens
            // LoginActivity with islogout set and clears the app's batch id.
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(MessageDetailActivity.this, LoginActivity.class);
                    i.putExtra("islogout", true);
                    startActivity(i);
                    BaseApp.getInstance().cleanBatchId();
                }
            });
            dialog.show();
        }
    }


    /**
     * 网络请求消息详细
     *
     * @param callBack
     */
    private void setRequesMessage(RequestCallBack callBack) {
        // Adds messageId to the shared base parameters; callBack may be null, as onPageFinished
        // passes.
        RequestParams params = HttpConstants.generateRequestParams();
        params.addBodyParameter("messageId", mMessage.getId());
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpConstants.UriAddress.getUri(HttpConstants.RequestInterface.MESSGAE_DETAIL),
                params, callBack);
    }

    /**
     * 请求消息详情并显示，或直接加载消息链接
     */
    private void  resquest(){
        // Example: a System message with a non-empty link takes the else branch and loads the
        // link. A Remind message with a link, or any message with an empty link, fetches the
        // detail HTML.
        if ((mMessage.getMsgType() != MessageType.Extend && mMessage.getMsgType() != MessageType.System)
                || TextUtils.isEmpty(mMessage.getLinkedUrl())){
            setRequesMessage(new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String errorMsg) {
                    ToastUtils.toast(getApplicationContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                }

                @Override
                public void addInBackground(ResponseInfo<String> responseInfo) {

                }

                @Override
                public void onSuccess(final ResponseInfo<String> responseInfo) {
                    final String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        // The reply is handled through a main-looper post, so the WebView and
                        // dialog calls run on the UI thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the body parses as a JSON object, String.valueOf turns even a
                                // missing code into the text null, so resCode is non-empty and the
                                // logout dialog opens. A body that is not JSON, such as an HTML
                                // page, throws, leaves resCode null and is rendered with the base
                                // URI as origin.
                                String resCode = null;
                                try {
                                    resCode = String.valueOf(new JSONObject(result).opt("code"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(resCode)) {
                                    gotoLoginActivity();
                                } else {
                                    webview.loadDataWithBaseURL(HttpConstants.UriAddress.getBaseUri(), result,
                                            "text/html", "UTF-8", null);
                                }
                            }
                        }, 0);
                    }
                }
            });
        }else{
            //如果是这个网络链接需要设置成“已读”
            isLoadUrl = true;
            // onPageFinished will now send the read request, because isLoadUrl is true.
            webview.loadUrl(mMessage.getLinkedUrl());
        }
    }

    /**
     * 跳转至消息对应的详情页
     *
     * @param rid
     * @param mType
     */
    private void checkIsRightPage(String rid, MessageType mType, RefundBean rbean, Message msg) {
        // Always passes refund_unapproval as the flag; only the Remind branch uses it.
        toRefundSingleDetailActivity(rid, mType, rbean, "refund_unapproval", msg);
    }

    /**
     * 根据消息类型跳转至对应页面
     *
     * @param mType
     */
    private void toRefundSingleDetailActivity(String rid, MessageType mType, RefundBean rbean, String flag, Message msg) {
        // Types not listed in the switch start nothing. For the first four types, status "0" opens
        // the creating/detail screen with refund_unsub; any other status opens the single detail
        // with refund_sub.
        Intent i = new Intent();
        Bundle b = new Bundle();
        switch (mType) {
            case FinancialAudit:
            case RefundBack:
            case AuditPass:
            case BillArrive: {
                //需要判断是否提交
                if ("0".equals(rbean.getStatus())) {
                    b.putString("detailfrom", "refund_unsub");
                    i.setClass(getApplicationContext(), RefundCreatingOrDetailActivity.class);
                    b.putString("refundrid", rbean.getRid());
                    b.putString("refund_version", rbean.getVersion());
                    i.putExtra("bundle_data", b);
                    startActivity(i);
                } else {
                    b.putString("detailfrom", "refund_sub");
                    i.setClass(getApplicationContext(), RefundSingleDetailActivity.class);
                    b.putString("refundrid", rbean.getRid());
                    b.putString("refund_version", rbean.getVersion());
                    i.putExtra("bundle_data", b);
                    startActivity(i);
                }

                break;
            }
            case Remind: // 提醒
                b.putString("detailfrom", flag);
                i.setClass(getApplicationContext(), RefundSingleDetailActivity.class);
                b.putString("refundrid", rbean.getRid());
                b.putString("refund_version", rbean.getVersion());
                i.putExtra("bundle_data", b);
                startActivity(i);
                break;
            case Examinationpassed:
                // These two cases put their extras straight on the Intent rather than under
                // bundle_data.
                b.putString("application_no", rbean.getRid());
                b.putString("action_type", "1");
                i.putExtras(b);
                i.setClass(getApplicationContext(), ClaimApplyFormDetailActivity.class);
                startActivity(i);
                break;
            case Claimsrefundapplication:
                b.putString("application_no", rbean.getRid());
                b.putString("action_type", "1");
                i.putExtras(b);
                i.setClass(getApplicationContext(), ClaimApplyFormDetailActivity.class);
                startActivity(i);
                break;
            case Substituting:
                // operate_key is 3 for Substituting and 2 for Approved and Travelticketrefund. The
                // trip id comes from the message's refund id, not from rbean.
                b.putInt("operate_key", 3);
                b.putString("key_trip_apply_id", msg.getRefundId());
                b.putString("key_trip_apply_version", rbean.getVersion());
                i.setClass(getApplicationContext(), TripApplyActivity.class);
                i.putExtra("bundle_data", b);
                startActivity(i);
                break;
            case Approved:
                b.putInt("operate_key", 2);
                b.putString("key_trip_apply_id", msg.getRefundId());
                b.putString("key_trip_apply_version", rbean.getVersion());
                i.setClass(getApplicationContext(), TripApplyActivity.class);
                i.putExtra("bundle_data", b);
                startActivity(i);
                break;
            case Travelticketrefund:
                b.putInt("operate_key", 2);
                b.putString("key_trip_apply_id", msg.getRefundId());
                b.putString("key_trip_apply_version", rbean.getVersion());
                i.setClass(getApplicationContext(), TripApplyActivity.class);
                i.putExtra("bundle_data", b);
                startActivity(i);
                break;
            case MESSAGE_FBT_ORDER:
                LogUtil.outLog("aaaaaaaaaaaaa ----->", "getFbtAuthInfo");
                // Delegates to ModulesContract with a fixed page key; no Intent is built here.
                ModulesContract.getFbtAuthInfo(this, "fenbeitong_order_list");
                break;

        }
    }

    /**
     * Its methods are called from page script on a WebView background thread, which is why the
     * offline toast is posted with runOnUiThread.
     */
    final class JavaForjs {

        @JavascriptInterface
        public void showMsg(String obj) {

            //String to Message
            Message msg = null;
            try {
                // obj must be JSON that fastjson can map to Message; a parse failure shows a
                // data-error toast and stops.
                msg = JSON.parseObject(obj, Message.class);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
                return;
            }

            if (!NetWorkUtil.isNetworkConnected(MessageDetailActivity.this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast(getApplicationContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                    }
                });
            } else {
                // Only the rid is set on this RefundBean; the routing reads its status and version
                // as they stand.
                final RefundBean rbean = new RefundBean();
                rbean.setRid("" + msg.getRefundId());
                checkIsRightPage("" + msg.getRefundId(), msg.getMsgType(), rbean, msg);
            }
        }

        /**
         * No-argument overload visible to script; it does nothing.
         */
        @JavascriptInterface
        public void showMsg() {
        }
    }
}
