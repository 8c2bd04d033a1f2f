/*
 * Unlock screen asking the signed-in user to redraw the saved gesture pattern. A correct pattern
 * sends analytics events, resets the count, sets RESULT_OK and finishes. Each wrong one raises
 * numFailedAttempts; that count is loaded from PatternLockUtils in onResume and stored in onPause,
 * so leaving the screen keeps it. Reaching MAX_COUNT_FAILED, forgot pattern and other account all
 * end in logout, which opens LoginActivity with a view_action extra naming the reason. Back calls
 * BaseApp.exit.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.network.model.JPushModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import java.util.List;

/**
 * 密码确认界面
 *
 */
public class ConfirmPatternActivity extends BasePatternActivity implements
        PatternView.OnPatternListener, ViewCallBack {

    /**
     * Key and value for Intent Extra
     */
    public static final String KEY_PWD_FORGET_ACTION = "pwd_forget";
    public static final String KEY_OTHER_ACCOUNT_ACTION = "other_account";
    public static final int RESULT_FORGOT_PASSWORD = RESULT_FIRST_USER;

    private static final String KEY_NUM_FAILED_ATTEMPTS = "num_failed_attempts";
    /**
     * Five wrong patterns are allowed; the fifth leads to logout.
     */
    public static final int MAX_COUNT_FAILED = 5;

    protected int numFailedAttempts;

    private PromptDialog dialog;

    private UserModel logoutModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitleBar();
        // UserModel reports back through this class's ViewCallBack methods, which are empty, so
        // the logout request's outcome is ignored.
        logoutModel = new UserModel(this, this);

        buttonContainer.setVisibility(View.VISIBLE);
        mHeaderIcon.setVisibility(View.VISIBLE);
        messageText.setText(R.string.pl_draw_pattern_to_unlock);
        // Stealth mode is on when the "pattern visible" preference is false.
        patternView.setInStealthMode(isStealthModeEnabled());
        patternView.setOnPatternListener(this);
        leftButton.setText(R.string.pl_other_account_logon);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherAccount();
            }
        });
        rightButton.setText(R.string.pl_forgot_pattern);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPassword();
            }
        });
        ViewAccessibilityCompat.announceForAccessibility(messageText, messageText.getText());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count comes from storage, not the saved bundle. A stored 3 shows the remaining-tries
        // text with 5 - 3 = 2 and colours it red.
        numFailedAttempts = PatternLockUtils.getVerificationErrorTimes(getApplicationContext());
        if (numFailedAttempts != 0) {

            if (numFailedAttempts == 1) {
                messageText.setText(R.string.pl_logon_wrong_pattern);
            } else {
                messageText.setText(getString(R.string.pl_wrong_input_pattern, MAX_COUNT_FAILED - numFailedAttempts));
            }
            messageText.setTextColor(getResources().getColor(R.color.red));
        } else {
            messageText.setText(R.string.pl_draw_logo_pwd);
            messageText.setTextColor(getResources().getColor(R.color.color_575757));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Negative counts are stored as 0.
        PatternLockUtils.setVerificationErrorTimes(numFailedAttempts > 0 ? numFailedAttempts : 0, getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_NUM_FAILED_ATTEMPTS, numFailedAttempts);
    }

    /**
     * The pattern listener that responds according to user selection.
     */
    @Override
    public void onPatternStart() {
        // Cancels a pending clear so it does not wipe the stroke now being drawn.
        removeClearPatternRunnable();
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (isPatternCorrect(pattern)) {
            onConfirmed();
        } else {
            onWrongPattern();
            // First wrong gives the single-error text; second to fourth show 3, 2, 1 tries left;
            // the fifth (or more) shows the final text and logs out.
            if (numFailedAttempts == 1) {
                messageText.setText(R.string.pl_logon_wrong_pattern);
            } else if (numFailedAttempts > 1 && numFailedAttempts < MAX_COUNT_FAILED) {
                messageText.setText(getString(R.string.pl_wrong_input_pattern,
                        MAX_COUNT_FAILED - numFailedAttempts));
            } else {
                messageText.setText(R.string.pl_wrong_pattern);
                logout(KEY_PWD_FORGET_ACTION);
            }

            error();
            messageText.setTextColor(getResources().getColor(R.color.red));
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // The wrong pattern stays on screen for two seconds unless a new stroke starts first.
            postClearPatternRunnable();
            ViewAccessibilityCompat.announceForAccessibility(messageText, messageText.getText());
        }
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

    protected boolean isStealthModeEnabled() {
        return !PreferenceUtils.getBoolean("pref_key_pattern_visible", PreferenceContract.DEFAULT_PATTERN_VISIBLE, this);
    }

    /**
     * Method to check pattern.
     */
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return PatternLockUtils.isPatternCorrect(pattern, this);
    }

    protected void onConfirmed() {
        AppUtils.toggleGesture(true);
        String module = "bd_gesture";
        MobAdManage.onEvent(this, module, "\u624b\u52bf\u5bc6\u7801");
        MobDraneVexManage.newInstance().onEvent(this, module);
        // Reset before finish so the onPause that follows stores 0.
        numFailedAttempts = 0;
        setResult(RESULT_OK);

        finish();
    }

    protected void onWrongPattern() {
        numFailedAttempts++;
    }

    protected void onOtherAccount() {
        // The saved user name is emptied first, so the login screen starts without it.
        UserInfo.saveUserName("");
        logout(KEY_OTHER_ACCOUNT_ACTION);
    }


    protected void onForgotPassword() {
        logout(KEY_PWD_FORGET_ACTION);
    }

    private void logout(String viewAction) {
        // Offline, only a toast is shown and no server request is sent, but the local logout below
        // still runs.
        logoff();

        UserInfo.clear();
        // Zeroed so the onPause after finish stores a cleared count.
        numFailedAttempts = 0;
        PatternLockUtils.verificationError(true, getApplicationContext());
        JPushModel.getInstance().stopPush();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("islogout", true);
        // LoginActivity receives which path caused the logout: pwd_forget or other_account.
        intent.putExtra("view_action", viewAction);
        startActivity(intent);
        BaseApp.getInstance().cleanBatchId();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BaseApp.exit is called first, and the key is still passed to super afterwards.
            BaseApp.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注销登录
     */
    private void logoff() {
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            logoutModel.logout();
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {

    }

    @Override
    public void notifySuccess(BaseBean baseBean) {

    }

}
