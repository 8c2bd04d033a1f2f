/*
 * First-time gesture pattern setup built on SetPatternActivity. The back key is swallowed and the
 * back button hidden, so the user either completes a pattern or taps the right-hand skip text.
 * Both paths open ContainActivity, record whether gestures are on, and finish this screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.lock.SetPatternActivity;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

/**
 * 首次设置手势密码界面. 
 */
public class SetPatternInitActivity extends SetPatternActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setRightText(R.string.skip);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomeActivity(false);
            }
        });

        hideBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so it cannot leave the setup.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void success() {
        super.success();
        startHomeActivity(true);
    }

    /**
     * Gestures are turned on after a successful setup and off after a skip.
     */
    private void startHomeActivity(boolean isOpenGusture){
        startActivity(new Intent(getApplicationContext(), ContainActivity.class));
        AppUtils.toggleGesture(isOpenGusture);
        finish();
    }
}
