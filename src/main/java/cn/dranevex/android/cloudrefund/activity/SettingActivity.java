/*
 * Settings screen whose rows (password, gesture, about, upgrade check, cache clear, logout) share
 * one @OnClick handler. The gesture toggle and the gesture-modify row follow
 * AppUtils.isOpenedGesture(), which is re-read in onResume and after any RESULT_OK. Logout goes
 * through UserModel, which reports back through the ViewCallBack methods here: success clears
 * UserInfo and opens login, and failure does nothing. Logout and upgrade check connectivity first
 * and show a long toast when offline.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SettingActivity extends AbstractTitle implements ViewCallBack {

    @ViewInject(R.id.setting_change_pwd_panel_id)
    private View mChangePwdView;
    @ViewInject(R.id.setting_about_panel_id)
    private View mAboutView;
    @ViewInject(R.id.setting_update_panel_id)
    private View mUpdateView;
    @ViewInject(R.id.setting_cache_clear_id)
    private View mClearCacheView;
    @ViewInject(R.id.setting_logout_panel_id)
    private Button mLogout;

    private UserModel logoutModel;

    /**
     * Bound to the same id as mGestureView, so both refer to one view; its visibility shows the
     * gesture-modify row only while a gesture is on.
     */
    @ViewInject(R.id.id_setting_gesture)
    private View mSettingGesture;
    @ViewInject(R.id.id_setting_gesture)
    private View mGestureView;
    @ViewInject(R.id.id_btn_gesture_state)
    private ToggleButton mToggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.setup);

        resetContentView(R.layout.act_setting);

        initViews();
        // This screen is both context and callback, so logout results arrive in notifySuccess or
        // notifyFailed.
        logoutModel = new UserModel(this, this);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Any success reported through logoutModel leads to the login screen.
        gotoLoginActivity();
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        hasPattern();
    }

    private void initViews(){
        // An enabled gesture opens the pattern screen with "clear" to remove it; otherwise the
        // user sets a new one. The toggle's checked state is then reset from stored state by
        // hasPattern in onResume.
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isOpenedGesture()){
                    PatternLockUtils.modifyPattern(SettingActivity.this, "clear",  R.string.pl_gesture_clear_title, 0);
                }else{
                    PatternLockUtils.setPatternByUser(SettingActivity.this, 0);
                }
            }
        });
    }

    @OnClick({R.id.setting_change_pwd_panel_id, R.id.id_setting_gesture, R.id.setting_about_panel_id,
              R.id.setting_update_panel_id, R.id.setting_cache_clear_id, R.id.setting_logout_panel_id})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.setting_change_pwd_panel_id:      //  密码修改
                gotoPasswordActivity();
                break;
            case R.id.id_setting_gesture:               //  手势修改
                // The "modity" argument is passed as it stands; request code 0 is shared with the
                // toggle's calls.
                PatternLockUtils.modifyPattern( this, "modity", R.string.pl_gesture_clear_title, 0);
                break;
            case R.id.setting_about_panel_id:
                gotoAboutActivity();
                break;
            case R.id.setting_update_panel_id:
                update();
                break;
            case R.id.setting_cache_clear_id:
                startActivity(new Intent(getApplicationContext(), CacheClearActivity.class));
                break;
            case R.id.setting_logout_panel_id:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, whatever the request code, re-reads the gesture state.
        if( RESULT_OK == resultCode ){
            hasPattern();
        }

    }

    private void hasPattern(){
        if (AppUtils.isOpenedGesture()){
            mToggleButton.setChecked(true);
            mSettingGesture.setVisibility(View.VISIBLE);
        }else{
            mToggleButton.setChecked(false);
            mSettingGesture.setVisibility(View.GONE);
        }
    }

    private void gotoAboutActivity(){
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        startActivity(aboutIntent);
    }

    private void logout(){
        // When offline, no logout request is sent.
        if (!NetWorkUtil.isNetworkConnected(this)){
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            return;
        }
        logoutModel.logout();
    }

    private void gotoLoginActivity(){
        // Local user info is cleared before the login screen opens with "islogout" set to true.
        UserInfo.clear();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("islogout", true);
        startActivity(loginIntent);
    }

    private void gotoPasswordActivity(){
        Intent passwordActivity = new Intent(this, ForgetPasswordActivity.class);
        startActivity(passwordActivity);
    }

    private void update(){
        if (!NetWorkUtil.isNetworkConnected(this)){
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            return;
        }

        // Runs the application's upgrade check only after the connectivity check passes.
        BaseApp.getInstance().checkUpgrade(this, true, true, true);
    }
}
