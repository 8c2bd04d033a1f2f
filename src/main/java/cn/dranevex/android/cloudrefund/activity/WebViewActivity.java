/*
 * Displays the msg extra either as a web page or as plain text. When msg is non-empty and
 * GeneralUtils.isValidUri accepts it, msg overrides the url extra and init loads it in a
 * ProgressWebView with JavaScript enabled. Otherwise the web view is hidden and msg is shown in
 * tv_def. After a page loads, the title comes from the title extra or, failing that, from the page
 * itself. Download links with an http or https URL are handed to another app through ACTION_VIEW.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.dranevex.uilibs.ProgressWebView;

/**
 * QRcoderesult
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AbstractTitle {

    private ProgressWebView webview;
    private boolean unRedirects;
    /**
     * Filled from WEB_URL, but only a msg that passes the URI check is ever loaded.
     */
    private String url = "";
    private String title = "";
    private String msg = "";

    private static final String TAG = WebViewActivity.class.getSimpleName();

    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    public static final String WEB_MSG = "web_msg";

    private TextView tv_def;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_qr_webview);
        // With no extras the fields keep their initial values, msg stays empty and the text branch
        // below runs.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            url = b.getString(WEB_URL);
            title = b.getString(WEB_TITLE);
            msg = b.getString(WEB_MSG);
        }
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        webview = (ProgressWebView) findViewById(R.id.webview);
        tv_def = (TextView) findViewById(R.id.id_tv_def);
        if (!TextUtils.isEmpty(msg) && GeneralUtils.isValidUri(msg)) {
            //如果是Uri
            webview.setVisibility(View.VISIBLE);
            tv_def.setVisibility(View.GONE);
            // The web page shown is always msg; the url extra is replaced here.
            url = msg;
            init();
        } else {
            webview.setVisibility(View.GONE);
            tv_def.setVisibility(View.VISIBLE);
            tv_def.setText(msg);
        }

    }

    /**
     * 初始化WebView并加载网址
     */
    private void init() {
        unRedirects = true;
        // JavaScript is switched on before any page loads, so the first page can use it.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView. Returning true tells the
                // WebView the URL was handled here.
                view.loadUrl(url);
                Log.i(TAG, "shouldOverrideUrlLoading()..." + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A non-empty title extra takes precedence. Otherwise the title bar shows the
                // loaded page's own title.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                } else {
                    String headTitle = webview.getTitle();
                    setTitle(headTitle);
                    Log.i(TAG, "onPageFinished()..." + headTitle);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the error description as a short toast and logs it.
                ToastUtils.toast(getApplicationContext(), description, Toast.LENGTH_SHORT);
                Log.i(TAG, "onReceivedError()..." + description);
            }

        });

        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only http and https download URLs are forwarded to another app; other schemes
                // are ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    WebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        // Loads the URL that onCreate copied from msg.
        webview.loadUrl(url);
    }

}
