/*
 * Asks for the account password before the gesture pattern is changed or cleared. The typed
 * password is encrypted with EncryptPwd and checked through UserModel.checkPwd. On success the
 * "key_view_action" extra picks the follow-up: "modity" opens pattern setup, and "clear" wipes the
 * stored pattern and turns gestures off. notifyFailed does nothing, so after a failed check the
 * screen stays open for another try.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.utils.encrypt.EncryptPwd;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PatternVerificationActivity extends AbstractTitle implements ViewCallBack {
    @ViewInject(R.id.id_et_emails)
    private EditText mET;
    @ViewInject(R.id.id_img_delete)
    private View mClearText;

    @ViewInject(R.id.forget_pwd_button_id)
    private Button mButton;
    /**
     * Null when the launch intent has no extras or no "key_view_action" entry; a successful check
     * then leaves the screen open.
     */
    private String viewAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_forget_pattern_pwd);
        resetContentView(R.layout.act_forget_pattern_pwd);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            viewAction = b.getString("key_view_action");
        }
        initViews();
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        // Disabled until the watcher below sees text, so an empty password is never submitted.
        mButton.setEnabled(false);
        mButton.setBackgroundResource(R.drawable.btn_normal_bg);
        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear icon and enables the blue button. Emptying the
                // field, including through the clear icon, hides the icon and disables the button
                // again.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(s.toString())) {
                        mButton.setEnabled(true);
                        mButton.setBackgroundResource(R.drawable.btn_blue_click_seleteor);
                    } else {
                        mButton.setEnabled(false);
                        mButton.setBackgroundResource(R.drawable.btn_normal_bg);
                    }
                } else {
                    mClearText.setVisibility(View.GONE);
                    mButton.setEnabled(false);
                    mButton.setBackgroundResource(R.drawable.btn_normal_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mET.setFilters(new InputFilter[]{EmjorFilter.emjorFilter});
    }

    @OnClick(R.id.forget_pwd_button_id)
    public void onClick(View view) {
        // Without a connection only a toast is shown and no request is made.
        if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
            ToastUtils.toast(getApplicationContext(), R.string.net_state_request_fail_plase_check,
                    Toast.LENGTH_SHORT);
        } else {
            resquest();
        }
    }

    @OnClick(R.id.id_img_delete)
    public void onClearClick(View view) {
        if (mET != null) {
            mET.setText("");
        }
    }

    private String getInputedPwd() {
        return mET.getText().toString();
    }
    private void resquest() {
        UserModel userModel = new UserModel(this, this);
        // Shows a loading indicator while the check runs.
        userModel.isShowLoading(true);
        // The server receives only the encrypted form of the typed password.
        userModel.checkPwd(EncryptPwd.encryptPassword(getInputedPwd()));
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (!TextUtils.isEmpty(viewAction)) {
            if (TextUtils.equals("modity", viewAction)) {//修改图案前验证密码
                // "modity" opens the pattern setup flow after the password is verified. "clear"
                // removes the stored pattern, turns the lock off and tells the user.
                PatternLockUtils.setPatternByUser(this, 0);
                finish();
            } else if (TextUtils.equals("clear", viewAction)) {//忘记密码前先输入密码验证
                PatternLockUtils.clearPattern(getApplicationContext());
                AppUtils.toggleGesture(false);
                ToastUtils.toast(getApplicationContext(), R.string.pl_pattern_clear, Toast.LENGTH_SHORT);
            }
            finish();
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {

    }
}
