/*
 * Collects passport first and last names made only of Latin letters and spaces. The
 * "passport_from" extra decides what happens next: "passport_oneself" updates the signed-in user's
 * passport through UserModel, and "passport_outsider" returns the names to the caller directly.
 * Both paths end by returning the names under the GOT_PASSPORT result code; for "passport_oneself"
 * this happens only after notifySuccess. As the user types, each name field strips disallowed
 * characters. Confirming requires both names to be non-blank and their combined length to be at
 * most 24.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.dranevex.uilibs.ProgressWebView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassportActivity extends AbstractTitle implements ViewCallBack{

    @ViewInject(R.id.firstName)
    private CostItemView mFirstName;

    @ViewInject(R.id.lastName)
    private CostItemView mLastName;

    @ViewInject(R.id.web_view)
    private ProgressWebView mWebView;

    @ViewInject(R.id.rule)
    private TextView mRule;

    /**
     * These stay empty when no passport_from is given. Otherwise they take the name extras, which
     * are null if the caller left them out.
     */
    private String firstName = "", lastName = "";
    private String fromFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_passport);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.passport_title);
        // Must run before initView so the fields are prefilled with the caller's names.
        getIntentData();
        initView();
    }

    private void initView() {
        // One filter array is shared by both fields and caps each at 24 characters. checkAllInput
        // separately limits the two names combined.
        InputFilter[] filters = {new InputFilter.LengthFilter(24)};

        mFirstName.setLableText(R.string.passport_first_name, true);
        mFirstName.setHintText(R.string.passport_first_name_hint);
        mFirstName.getEditText().setSingleLine(false);
        mFirstName.setText(firstName);
        mFirstName.getEditText().setFilters(filters);
        mFirstName.getEditText().addTextChangedListener(new FilterWatcher(mFirstName.getEditText()));

        mLastName.setLableText(R.string.passport_last_name, true);
        mLastName.setHintText(R.string.passport_last_name_hint);
        mLastName.getEditText().setSingleLine(false);
        mLastName.setText(lastName);
        mLastName.getEditText().setFilters(filters);
        mLastName.getEditText().addTextChangedListener(new FilterWatcher(mLastName.getEditText()));

    }

    private void getIntentData() {
        fromFlag = getIntent().getStringExtra("passport_from");

        // A missing flag only shows a toast. The screen stays open, and sure then does nothing
        // because neither flag value matches.
        if (TextUtils.isEmpty(fromFlag)) {
            ToastUtils.toast(PassportActivity.this, R.string.passport_from_is_must);
        } else {
            firstName = getIntent().getStringExtra("passport_first_name");
            lastName = getIntent().getStringExtra("passport_last_name");
        }
    }

    @OnClick(R.id.sure)
    private void sure(View v) {
        if (checkAllInput()) {
            // The oneself path returns nothing here. notifySuccess sends the result, and a failure
            // leaves the screen open.
            if ("passport_oneself".equals(fromFlag)) {
                UserModel userModel = new UserModel(this, this);
                userModel.updatePassport(mFirstName.getText(), mLastName.getText());
            }
            if ("passport_outsider".equals(fromFlag)) {
                Intent in = new Intent();
                in.putExtra("passport_first_name", mFirstName.getText());
                in.putExtra("passport_last_name", mLastName.getText());
                setResult(Constants.ResultCode.GOT_PASSPORT.ordinal(), in);
                onBackPressed();
            }
        }
    }

    private boolean checkAllInput() {
        boolean res = false;
        // The last name is checked before the first name. A blank or all-space value is cleared
        // before the warning. A combined length of 14 + 12 = 26 is rejected even though each name
        // is under 24.
        if (TextUtils.isEmpty(mLastName.getText()) || StringUtils.isAllSpace(mLastName.getText())) {
            mLastName.setText("");
            ToastUtils.toast(PassportActivity.this, R.string.passport_last_name_warn);
        } else if (TextUtils.isEmpty(mFirstName.getText()) || StringUtils.isAllSpace(mFirstName.getText())) {
            mFirstName.setText("");
            ToastUtils.toast(PassportActivity.this, R.string.passport_first_name_warn);
        } else if (mLastName.getText().length() + mFirstName.getText().length() > 24) {
            ToastUtils.toast(PassportActivity.this, R.string.passport_name_length_warn);
        } else {
            res = true;
        }
        return res;
    }

    private class FilterWatcher implements TextWatcher {

        private EditText editText;

        public FilterWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String editString = editable.toString();
            // Text that fails the pattern is rewritten with disallowed characters removed. For
            // example, "Li-Wei2" becomes "LiWei". The setText call fires this watcher again, but
            // the new text matches, so it stops there. The cursor is moved to the end.
            Pattern p = Pattern.compile("^[a-zA-Z ]*$");
            Matcher m = p.matcher(editString);
            boolean res = m.matches();
            if (!res) {
                String newStr = editString.replaceAll("[^a-zA-Z ]", "");
                editText.setText(newStr);
                editText.setSelection(newStr.length());
            }
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Returns the confirmed names in the same extras and with the same result code as the
        // outsider path.
        Intent in = new Intent();
        in.putExtra("passport_first_name", mFirstName.getText());
        in.putExtra("passport_last_name", mLastName.getText());
        setResult(Constants.ResultCode.GOT_PASSPORT.ordinal(), in);
        onBackPressed();
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {

    }

}
