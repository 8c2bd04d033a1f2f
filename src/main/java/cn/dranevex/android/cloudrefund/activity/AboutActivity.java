/*
 * About screen that displays the installed package's version name, read from the package manager,
 * under the default title bar.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.UpgradeBean;
import cn.dranevex.android.cloudrefund.bean.UpgradeInfo;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.UpgradeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutActivity extends AbstractTitle {
    @ViewInject(R.id.about_version_value_id)
    private TextView mVersion;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setTitle(R.string.about_title_txt);
        // The layout must be set before initViews, which writes the version into mVersion.
        resetContentView(R.layout.act_about);
        initViews();
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        try {
            // Any exception here, including a missing package entry or a failure reading upgrade
            // info, is caught and printed, leaving the version text at its layout default.
            String nowViersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mVersion.setText(nowViersion);
            UpgradeBean upBean = UpgradeUtil.getUpgradeInfo();
            if(upBean != null){
                UpgradeInfo upInfo = upBean.getBody();
                if(upInfo != null){
                    upInfo.getVersion();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
