package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.R;

/**
 * An expense's electronic invoice: its PDF url comes in the "web_url" extra from the cost detail
 * screen, and it is shown as FileDisplayActivity shows a file.
 */
public class InvoiceWebViewActivity extends FileDisplayActivity {

    public static final String WEB_URL = "web_url";

    @Override
    protected String getFileUrl() {
        Bundle bundle = getIntent().getExtras();
        return bundle == null ? null : bundle.getString(WEB_URL);
    }

    @Override
    protected String getFileTitle(String url) {
        return getString(R.string.invoice_web_title);
    }
}
