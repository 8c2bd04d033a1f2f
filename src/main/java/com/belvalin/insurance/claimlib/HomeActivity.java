/*
 * onCreate reads the two extras, builds a full-screen WebView with JavaScript and DOM storage on,
 * and installs a client that shows a loading dialog from each page start until that page finishes.
 * It then shows a toast when there is no network and finally loads the login URL built from the
 * extras. mWebView is created in findViews; initListener and the final loadUrl both use it, so it
 * must exist before they run.
 */
package com.belvalin.insurance.claimlib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalin.insurance.claimlib.base.BaseActivity;
import com.belvalin.insurance.claimlib.constant.ConstantStr;
import com.belvalin.insurance.claimlib.utils.NetManagerUtil;

/**
 * 功    能：员工福利首页<br>
 * The benefits portal, logged into with the access token ("access_token") and user id
 * ("user_id") the caller passes. Back goes back through the portal's pages, then leaves.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeActivity extends BaseActivity {

    private static final String MSG_LOADING = "加载中…";
    private static final String MSG_NO_NET = "网络连接不可用，请检查网络设置";

    private WebView mWebView;
    private String mAccessToken;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
        initListener();
        if (!NetManagerUtil.isConnectNet(this)) {
            showToast(MSG_NO_NET, false);
        }
        // The page loads even without a network; only the toast warns. The client is set before
        // this call, so the first page also gets the loading dialog.
        mWebView.loadUrl(loginUrl());
    }

    @Override
    public void initParams() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, both fields stay null and are still passed to appendQueryParameter.
        if (bundle != null) {
            mAccessToken = bundle.getString("access_token");
            mUserId = bundle.getString("user_id");
        }
    }

    @Override
    public void findViews() {
        mWebView = new WebView(this);
        setContentView(mWebView);
    }

    @Override
    public void initListener() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The dialog shown at each page start is dismissed when that page finishes; both callbacks
        // run on the UI thread.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog(MSG_LOADING);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
    }

    /**
     * The portal's login page with the token and user id as query parameters.
     */
    private String loginUrl() {
        // Uri.Builder percent-encodes each value, so characters such as '+' or '&' in the token
        // arrive intact.
        return Uri.parse(ConstantStr.RELEASE_BASEURL + ConstantStr.login).buildUpon()
                .appendQueryParameter("access_token", mAccessToken)
                .appendQueryParameter("user_id", mUserId)
                .build().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // canGoBack decides: true is returned only after a history step. Otherwise super handles
        // the key, as it does all non-Back keys.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
