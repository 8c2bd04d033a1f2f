/*
 * Opens a partner booking site in a web view after single sign-on and closes itself when the site
 * navigates to the callback url. onCreate picks one of two branches from the OP_FLAG extra. One
 * branch takes a TicketInfo parcel, turns it into form data through SSOModel and posts it to the
 * login url. The other loads a url from the extras directly. Both branches set callbackUrl before
 * the first page starts loading, and the web view client checks it on every navigation.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.TicketInfo;
import cn.dranevex.android.cloudrefund.common.IntentKeys;
import cn.dranevex.android.cloudrefund.common.IntentValues;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.SSOModel;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import java.nio.charset.Charset;

/**
 * A partner's booking site entered by single sign-on. For Ctrip ("OP_FLAG" = ctrip) the ticket
 * from SSOModel is posted as a form to its login url; for Fenbeitong the loading url is opened as
 * it is. Reaching the callback url, the partner's way of saying it is done, closes the screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SSOWebViewActivity extends AbstractTitle {

    private WebView webView;
    /**
     * Prefix of the url that ends the session; while it is null or empty, no navigation closes the
     * screen.
     */
    private String callbackUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        resetContentView(webView);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        // Scripts and DOM storage are both enabled for the partner pages loaded below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match, so the callback url followed by a query string still
                // closes the screen. Returning true keeps the web view from loading that url.
                if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
                    finish();
                    return true;
                }
                // Every other url loads in this same view rather than in an outside browser.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each load the title bar takes the page's own title.
                setTitle(view.getTitle());
            }
        });

        Bundle bundle = getIntent().getExtras();
        // IntentValues.CTRIP is the receiver of equals, so a missing OP_FLAG falls to the second
        // branch instead of throwing.
        if (IntentValues.CTRIP.equals(bundle.getString(IntentKeys.OP_FLAG))) {
            TicketInfo ticketInfo = bundle.getParcelable("TicketInfo");
            callbackUrl = ticketInfo.getCallback();
            String postData = SSOModel.postData(ticketInfo);
            // When SSOModel cannot build the form body it returns null; the user sees a data error
            // and the screen closes before any request is sent.
            if (postData == null) {
                ToastUtils.toast(this, R.string.data_exception);
                finish();
                return;
            }
            // postUrl sends the form body as UTF-8 bytes in a POST to the login url.
            webView.postUrl(ticketInfo.getLogin_url(), postData.getBytes(Charset.forName("UTF-8")));
        } else {
            callbackUrl = bundle.getString(IntentKeys.FBT_CALLBACK_URL);
            String loadingUrl = bundle.getString(IntentKeys.FBT_LOADING_URL);
            // Without a loading url the view stays blank, though the callback url set above still
            // applies.
            if (!TextUtils.isEmpty(loadingUrl)) {
                webView.loadUrl(loadingUrl);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
