package cn.dranevex.android.cloudrefund.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

/**
 * Shows an attachment that is not an image (a document, sheet, PDF, mail or archive) from its
 * server url. What the web view cannot show itself comes to it as a download and is handed to an
 * app that can open it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FileDisplayActivity extends AbstractTitle {

    public static final String FILE_URL = "file_url";

    protected WebView webView;
    private String mUrl;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra(FILE_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        resetContentView(webView);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        mUrl = getFileUrl();
        setTitle(getFileTitle(mUrl));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                openWithOtherApp(url, mimetype);
            }
        });
        // Without a url (the caller has told the user why) the page stays empty.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    protected String getFileUrl() {
        return getIntent().getStringExtra(FILE_URL);
    }

    /**
     * The file name, the last part of the url's path.
     */
    protected String getFileTitle(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? getString(R.string.file_display_title) : name;
    }

    private void openWithOtherApp(String url, String mimetype) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
            startActivity(intent);
            // The file itself went to the other app, so this empty page is not left behind.
            if (url.equals(mUrl)) {
                finish();
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.toast(this, R.string.file_display_no_app, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
