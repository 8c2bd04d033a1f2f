package cn.dranevex.android.cloudrefund.manager;

import android.app.Activity;
import android.view.View;

/**
 * The default action of a title bar's back button: it goes back as the back key does, so a screen
 * that overrides onBackPressed handles both the same way.
 */
public class TitleBackListener implements View.OnClickListener {

    private Activity mActivity;

    public TitleBackListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }
}
