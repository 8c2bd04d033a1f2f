/*
 * Runs the login screen. The account and password watchers highlight the login button only when
 * the account is non-empty and the password has more than five characters. A click checks the
 * input and the network, encrypts the password with a public key and asks UserModel to log in.
 * UserModel reports back through notifySuccess or notifyFailed. On success the credentials and
 * user info are stored, a push alias is registered on a background thread, and the user is sent
 * onward before this activity finishes. The view_action extra affects both how the account field
 * is prefilled and what a successful login does.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.LoginBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.filters.EmptyFilter;
import cn.dranevex.android.cloudrefund.filters.PasswordInputFilter;
import cn.dranevex.android.cloudrefund.helper.CostParamsHelper;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.network.ErrorCodeOpt;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.JPushModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.utils.encrypt.encryt_rsa.RSAUtilNew;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Login entrance
 *
 */
public class LoginActivity extends AbstractTitle implements ViewCallBack {

    @ViewInject(R.id.login_button_id)
    private Button mLoginButton;

    @ViewInject(R.id.login_username_id)
    private EditText mUserNameTxv;

    @ViewInject(R.id.imgv_account_del)
    private ImageView imgvAccountDel;

    @ViewInject(R.id.login_password_id)
    private EditText mPasswordTxv;

    @ViewInject(R.id.login_url_id)
    private AutoCompleteTextView mLoginUrlEdt;

    /**
     * Built only on demand by getPromptDialog and used for validation errors in isValidParams.
     */
    private PromptDialog mPromptDialog;

    /**
     * Created with this activity as both context and callback, so the results of loginNew arrive
     * in notifySuccess or notifyFailed.
     */
    private UserModel loginModel;

    /**
     * Set in login from the account and the device MAC address, then reused by setAlias and by the
     * forced retry in notifyFailed.
     */
    private String jpushAlias;

    /**
     * user name
     */
    private String mUserName;

    /**
     * Plain password from the latest attempt; the callbacks read it to store it on success and to
     * encrypt it again for a forced retry.
     */
    private String mPassword;

    @ViewInject(R.id.act_login_contact_us)
    private TextView mContactUsTv;

    /**
     * Null when the extra is absent; only "other_account" (checked in onResume) and "pwd_forget"
     * (checked in notifySuccess) change behaviour.
     */
    private String viewAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.getInstance().checkUpgrade(this, false, false, false);
        getIntentData();
        hideTitleBar();
        // initViews works on views from this layout, so the layout has to be set first.
        resetContentView(R.layout.act_login);
        initViews();
        loginModel = new UserModel(this, this);

    }

    private void getIntentData() {
        viewAction = getIntent().getStringExtra("view_action");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns, so the field is refilled with the last account each
        // time, unless view_action is "other_account", which clears it. An empty last account
        // leaves the field as it is.
        String userName = AppUtils.getLastAccount();
        if ("other_account".equals(viewAction)) {
            mUserNameTxv.setText("");
        } else if (!TextUtils.isEmpty(userName)) {
            mUserNameTxv.setText(userName);
        }
    }

    /**
     * Initializes the views
     */
    private void initViews() {
        mLoginButton.setBackgroundResource(R.drawable.btn_logo_bg_normal);
        mLoginButton.setTextColor(getResources().getColor(R.color.color_cdcdcd));
        mLoginButton.setOnClickListener(loginButListener);

        // Sets the flag from a stored user name before onResume fills the field; the account
        // watcher then keeps it in step with the actual text.
        if (!TextUtils.isEmpty(UserInfo.getUserName(""))) {
            userNameIsNotEmpty = true;
        }
        // Filters run in array order: emoji removal, a 64-character cap, then EmptyFilter.
        mUserNameTxv.setFilters(new InputFilter[]{EmjorFilter.emjorFilter, new InputFilter.LengthFilter(64), EmptyFilter.emptyFilter});
        mUserNameTxv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    userNameIsNotEmpty = true;
                } else {
                    userNameIsNotEmpty = false;
                }
                // The password watcher repeats this button styling, so any change here must be
                // mirrored there.
                if (userNameIsNotEmpty && passwordIsVisible) {
                    mLoginButton.setBackgroundResource(R.drawable.btn_logo_bg_selected);
                    mLoginButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mLoginButton.setBackgroundResource(R.drawable.btn_logo_bg_normal);
                    mLoginButton.setTextColor(getResources().getColor(R.color.color_cdcdcd));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                if (!TextUtils.isEmpty(result)) {
                    // The delete icon appears whenever the field has text and is hidden when it is
                    // empty.
                    imgvAccountDel.setVisibility(View.VISIBLE);
                } else {
                    imgvAccountDel.setVisibility(View.GONE);
                }
            }
        });

        // Passwords pass PasswordInputFilter and the emoji filter and are capped at 36 characters.
        InputFilter[] filters = new InputFilter[]{new PasswordInputFilter(this), EmjorFilter.emjorFilter,
                new InputFilter.LengthFilter(36)};
        mPasswordTxv.setFilters(filters);

        // With long-click and selection turned off, the password text cannot be selected through
        // the context menu.
        mPasswordTxv.setLongClickable(false);
        mPasswordTxv.setTextIsSelectable(false);
        mPasswordTxv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold is more than five, so 6 characters highlight the button and 5 do
                // not. This changes only the look; loginButListener still sends any non-empty
                // password.
                if (s.length() > 5) {
                    passwordIsVisible = true;
                } else {
                    passwordIsVisible = false;
                }
                if (userNameIsNotEmpty && passwordIsVisible) {
                    mLoginButton.setBackgroundResource(R.drawable.btn_logo_bg_selected);
                    mLoginButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mLoginButton.setBackgroundResource(R.drawable.btn_logo_bg_normal);
                    mLoginButton.setTextColor(getResources().getColor(R.color.color_cdcdcd));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The URL field stays hidden, so users never enter a server address here.
        mLoginUrlEdt.setVisibility(View.GONE);
        mContactUsTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, ContactUsActivity.class));
            }
        });
    }

    private View.OnClickListener loginButListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Both values are trimmed, so input made only of spaces counts as empty and shows a
            // toast.
            String userName = mUserNameTxv.getText().toString().trim();
            String password = mPasswordTxv.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.toast(LoginActivity.this, "请输入用户名");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.toast(LoginActivity.this, "请输入密码");
            } else login(userName, password);
        }
    };

    public void login(String userName, String password) {
        // In dummy offline mode, validation, the network check and the server call are all
        // skipped, and this activity is not finished.
        if (DebugUtil.DUMMY_OFFLINE) {
            gotoHomeActivity();
        } else if (isValidParams(userName, password)) {
            if (!NetWorkUtil.isNetworkConnected(this)) {
                ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                return;
            }
            // The fields are set before the request because both callbacks read them; the ordinal
            // separates NORMAL from the FORCE retry.
            mUserName = userName;
            mPassword = password;
            jpushAlias = JPushModel.generateAlias(userName, AppUtils.getLocalMac(this));
            loginModel.loginNew(mUserName, RSAUtilNew.encryptByPublic(mPassword), Constants.LoginMode.NORMAL.ordinal(), jpushAlias);
        }
    }

    /**
     * Records analytics events, then stops with a toast when offline. Otherwise it sets the
     * forget-password flag, which a later successful login clears, before opening the reset
     * screen.
     */
    @OnClick(R.id.login_forget_password)
    public void onForgetPwdClick(View view) {
        MobAdManage.onEvent(this, "bd_forgot", "忘记密码");
        MobDraneVexManage.newInstance().onEvent(this, "bd_forgot");
        if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
            ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            return;
        }
        PatternLockUtils.forgetPwdView(true, getApplicationContext());
        gotoForgetPasswordActivity();
    }

    /**
     * Runs on a new thread and reads jpushAlias and mUserName when it runs, not when it is
     * scheduled.
     */
    private void setAlias() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JPushModel.startJPush(jpushAlias, mUserName);
            }
        }.start();
    }

    @Override
    public void notifySuccess(BaseBean response) {
        // setAlias comes first, so alias registration starts even if a later step throws. Any
        // exception, including a failed cast to LoginBean, clears UserInfo and shows an error
        // toast instead of leaving the screen.
        try {
            setAlias();
            LoginBean loginBean = (LoginBean) response;
            UserInfo.restoreUserInfo(mUserName, mPassword);
            AppUtils.saveCurrentAccount(mUserName);
            PatternLockUtils.verificationError(false, getApplicationContext());
            PatternLockUtils.forgetPwdView(false, getApplicationContext());

            // Called before UserInfo.init(loginBean), so it runs while UserInfo still holds only
            // what restoreUserInfo stored.
            CostParamsHelper.clearOtherCompanyDB(loginBean);

            UserInfo.init(loginBean);
            // Only after a forgotten-password flow for the same account as last time: the gesture
            // lock is turned off and logon_first is set to true in the "cr" preferences.
            if ("pwd_forget".equals(viewAction) && mUserName.equals(AppUtils.getLastAccount())) {
                AppUtils.toggleGesture(false);
                SPDao.saveSharedPreferences("cr", "logon_first", true);
            }
            gotoNextActivity();
        } catch (Exception e) {
            UserInfo.clear();
            ToastUtils.showException(this, "登录异常，请重新登录", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void notifyFailed(final int code, String errorMessage) {
        // The account is saved whatever the error code; only the another-login code gets handling
        // here.
        UserInfo.saveUserName(mUserName);
        if (code == ResponseCode.ERROR_ANOTHER_LOGIN) {
            final PromptDialog dialog = ErrorCodeOpt.getPromptDialog(this);
            // Pressing the right button closes the dialog and resends the same credentials and
            // alias in FORCE mode.
            dialog.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    loginModel.loginNew(mUserName, RSAUtilNew.encryptByPublic(mPassword), Constants.LoginMode.FORCE.ordinal(), jpushAlias);
                }
            });
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent keeps returning the first intent, so the new islogout value, default false, is
        // copied into it for later reads.
        try {
            getIntent().putExtra("islogout", intent.getBooleanExtra("islogout", false));
        } catch (Exception e) {
        }
    }

    private void gotoHomeActivity() {
        Intent intent = new Intent(getApplicationContext(), ContainActivity.class);
        // dummy_login carries the offline flag so the home screen knows it was reached without a
        // server login.
        intent.putExtra("dummy_login", DebugUtil.DUMMY_OFFLINE);
        startActivity(intent);
    }

    private void gotoForgetPasswordActivity() {
        Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Goto next activity
     */
    private void gotoNextActivity() {
        // Reads the password stored by restoreUserInfo. If it equals "123456", the user goes to
        // PasswordActivity with is_first_login set; otherwise to the home screen. finish follows
        // either way, so Back cannot return here.
        String password = UserInfo.getPassword();
        if ("123456".equals(password)) {
            gotoPasswordActivity();
        } else {
            gotoHomeActivity();
        }
        finish();
    }

    private void gotoPasswordActivity() {
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("is_first_login", true);
        intent.putExtra("dummy_login", true);
        startActivity(intent);
    }

    /**
     * login is public, so this repeats the empty checks for callers other than the click listener.
     * On a failure it shows the dialog and returns false, with the user name checked first.
     */
    private boolean isValidParams(String userName, String password) {
        String errorMsg = null;
        if (userName == null || "".equals(userName)) {
            errorMsg = getString(R.string.login_error_empty_user_name_txt);
        } else if (password == null || "".equals(password)) {
            errorMsg = getString(R.string.login_error_empty_password_txt);
        }
        if (errorMsg != null) {
            getPromptDialog().setPromptText(errorMsg);
            getPromptDialog().setSingleBtn(true);
            getPromptDialog().show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Lazy load
     */
    private PromptDialog getPromptDialog() {
        // Every call returns the same dialog, so the three setter calls in isValidParams all
        // configure one instance.
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null) {
                    mPromptDialog = new PromptDialog(this);
                }
            }
        }
        return mPromptDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first asks BaseApp to exit, then still lets the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApp.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(value = R.id.imgv_account_del)
    private void delAccount(View v) {
        mUserNameTxv.setText("");
    }

    /**
     * Both flags start false when the activity is built and are then updated only by the text
     * watchers and initViews.
     */
    private boolean userNameIsNotEmpty = false;

    private boolean passwordIsVisible = false;

}
