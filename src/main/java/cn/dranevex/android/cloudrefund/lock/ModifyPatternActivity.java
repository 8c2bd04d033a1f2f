/*
 * Asks for the current gesture pattern before changing or removing it, as chosen by the
 * key_view_action extra. A correct pattern calls setPatternByUser for ACTION_MODIFY or clears the
 * stored pattern for ACTION_CLEAR, then returns RESULT_OK. Wrong attempts count up in memory. The
 * fifth, like the bottom forgot button, passes the same action to
 * PatternLockUtils.verificationPattern and finishes. The left and right buttons finish with
 * RESULT_CANCELED or RESULT_FORGOT_PASSWORD.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import java.util.List;

/**
 * 修改，清除手势密码页面
 *
 */
public class ModifyPatternActivity extends BasePatternActivity implements
        PatternView.OnPatternListener {

    /**
     * Compared with TextUtils.equals against the key_view_action extra, so callers must pass
     * exactly this string.
     */
    public static final String ACTION_MODIFY = "modity"; //修改手势密码
    public static final String ACTION_CLEAR = "clear"; // 清除
    public static final int RESULT_FORGOT_PASSWORD = RESULT_FIRST_USER;

    private static final String KEY_NUM_FAILED_ATTEMPTS = "num_failed_attempts";
    public static final int MAX_COUNT_FAILED = 5;

    protected int numFailedAttempts;
    private String viewAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        // Without extras viewAction stays null; onConfirmed then matches neither action and only
        // returns RESULT_OK.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            viewAction = bundle.getString("key_view_action");
        }
        // Setting up activity layout
        setTitle(R.string.pl_gesture_clear_title);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText(R.string.pl_forgot_pattern);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same viewAction is passed on, so the next step knows whether this was a
                // modify or a clear.
                PatternLockUtils.verificationPattern(ModifyPatternActivity.this, viewAction);
                finish();
            }
        });
        patternView.setInStealthMode(isStealthModeEnabled());
        patternView.setOnPatternListener(this);
        leftButton.setText(R.string.pl_other_account_logon);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the screen with RESULT_CANCELED and nothing changed.
                onCancel();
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

        // A fresh screen starts at 0; a recreated one takes the count from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            numFailedAttempts = 0;
        } else {
            numFailedAttempts = savedInstanceState.getInt(KEY_NUM_FAILED_ATTEMPTS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops a shake still running from before the pause, so the reset prompt shows steadily.
        messageText.clearAnimation();
        messageText.setText(R.string.pl_draw_original_pwd);
        messageText.setTextColor(getResources().getColor(R.color.color_575757));
        // The count is kept across resumes and in saved state, so leaving the screen gives no
        // fresh tries. Unlike ConfirmPatternActivity, the count is never written to storage.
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
            // First wrong gives the wrong-original text; second to fourth show 3, 2, 1 tries left;
            // the fifth hands off to verification and finishes.
            if (numFailedAttempts == 1) {
                messageText.setText(R.string.pl_wrong_original_pattern);
            } else if (numFailedAttempts > 1 && numFailedAttempts < MAX_COUNT_FAILED) {
                messageText.setText(getString(R.string.pl_wrong_input_pattern, MAX_COUNT_FAILED - numFailedAttempts));
            } else {
                messageText.setText(R.string.pl_wrong_pattern);
                // Reached when numFailedAttempts is 5 or more; the feedback calls below still run
                // while the activity is finishing.
                PatternLockUtils.verificationPattern(this, viewAction);
                finish();
            }

            error();
            messageText.setTextColor(getResources().getColor(R.color.red));
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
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
        // TextUtils.equals accepts null, so a missing action makes no call here.
        if (TextUtils.equals(viewAction, ACTION_MODIFY)) {
            PatternLockUtils.setPatternByUser(this, 0);
            // Modify keeps the gesture flag on; clear below turns it off and shows a toast.
            AppUtils.toggleGesture(true);
        } else if (TextUtils.equals(viewAction, ACTION_CLEAR)) {
            PatternLockUtils.clearPattern(getApplicationContext());
            ToastUtils.toast(getApplicationContext(), R.string.pl_pattern_clear, Toast.LENGTH_SHORT);
            AppUtils.toggleGesture(false);
        }
        // Set for any action, including a null or unknown one.
        setResult(RESULT_OK);
        finish();
    }

    protected void onWrongPattern() {
        numFailedAttempts++;
    }

    protected void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onForgotPassword() {
        setResult(RESULT_FORGOT_PASSWORD);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
