/*
 * Lets the user request a password reset by email. The input is filled in advance with the stored
 * user name, and a text watcher keeps the submit button enabled and blue only while the text
 * matches the email pattern. It also shows the clear icon only while there is text. A click checks
 * the address again and sends it through UserModel; on success a single-button dialog appears
 * whose button goes back. A single lazily created PromptDialog is shared by the error prompt and
 * the success prompt.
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

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 重置密码
 * 
 * 
 */
public class ForgetPasswordActivity extends AbstractTitle implements ViewCallBack {

    @ViewInject(R.id.id_et_emails)
    private EditText mET;

    @ViewInject(R.id.forget_pwd_button_id)
    private Button mButton;

    @ViewInject(R.id.id_img_delete)
    private View mClearText;

    private UserModel userModel;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.forget_pwd_button_txt);
        resetContentView(R.layout.act_forget_pwd);
        initViews();
        // The model is created after initViews, so it does not exist yet when setText in initViews
        // triggers the watcher; the watcher does not touch it.
        userModel = new UserModel(this, this);
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        // 添加监听器
        mET.addTextChangedListener(new TextWatcher() {

            // Runs on every edit, including the setText calls from initViews and the clear button,
            // so the button and clear icon always reflect the current text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearText.setVisibility(View.VISIBLE);
                    if (checkEmail(s.toString())) {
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
        // 过滤表情字符
        mET.setFilters(new InputFilter[] {
            EmjorFilter.emjorFilter
        });
        // The listener and filter are installed before this call, so the prefilled name is
        // filtered and the button state starts out correct.
        mET.setText(UserInfo.getUserName("").trim());
    }

    @OnClick({
        R.id.forget_pwd_button_id
    })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forget_pwd_button_id:
            String email = getInputedEmail();
            if (isValidEmail(email)) {
                userModel.forgetPassword(email);
            }
            break;
        }
    }

    /**
     * 清除输入的信息控件
     */
    @OnClick(R.id.id_img_delete)
    public void onClearClick(View v) {
        if (mET != null) {
            mET.setText("");
        }
    }

    @Override
    public void notifySuccess(BaseBean dataBean) {
        // 弹出对话，并设置按钮点击事件
        getPromptDialog().setPromptText(R.string.forget_pwd_success);
        getPromptDialog().setSingleBtn(true);
        // Replaces the click listener on the shared dialog, so any later prompt from the same
        // dialog also goes back when its left button is clicked.
        getPromptDialog().setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getPromptDialog().show();
    }

    @Override
    public void notifyFailed(int errorCode, String errorMessage) {
    }

    /**
     * Builds the dialog on first use and returns the same instance after that; the locked second
     * null check stops two dialogs from being built by concurrent first calls.
     */
    private PromptDialog getPromptDialog() {
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null) {
                    mPromptDialog = new PromptDialog(this);
                }
            }
        }
        return mPromptDialog;
    }

    private boolean isValidEmail(String email) {
        String errMsg = null;
        boolean result = true;
        if (email == null || "".equals(email.trim())) {
            errMsg = getString(R.string.forget_pwd_error_empty_email);
        }

        // An empty string also fails the pattern, so for blank input this message replaces the
        // empty-email one and is the one shown.
        if (!checkEmail(email)) {
            errMsg = getString(R.string.forget_pwd_error_wrong_email_format);
        }

        if (errMsg != null) {
            // 条件不通过
            getPromptDialog().setPromptText(errMsg);
            getPromptDialog().setSingleBtn(true);
            getPromptDialog().show();
            result = false;
        }

        return result;
    }

    private String getInputedEmail() {
        return mET.getText().toString();
    }

    private boolean checkEmail(String email) {
        String regEx = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
