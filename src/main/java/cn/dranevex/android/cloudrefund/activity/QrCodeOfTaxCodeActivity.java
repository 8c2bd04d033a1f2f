/*
 * Displays the activity_qrcode_of_taxcode layout and does nothing beyond setting it as the content
 * view on creation.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.BaseActivity;
import cn.dranevex.android.cloudrefund.R;

public class QrCodeOfTaxCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_of_taxcode);

    }
}
