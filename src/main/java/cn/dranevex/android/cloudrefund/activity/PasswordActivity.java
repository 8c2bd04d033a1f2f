/*
 * Lets the signed-in user change their password. The three masked fields are checked locally by
 * getInputError, and a dialog shows the first rule that fails. A form that passes is sent through
 * UserModel.updatePwd once the network is up. The server result comes back through notifySuccess,
 * which stores the new password. Depending on the "is_first_login" extra, it then either logs out
 * and restarts at LoginActivity, or shows a toast and leaves. On a first login the back key does
 * nothing and the simple title bar is used, so the change cannot be skipped.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.filters.PasswordInputFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PasswordActivity extends AbstractTitle implements ViewCallBack {
	@ViewInject(R.id.pwd_origin_id)
	private EditText mOrigin;
	@ViewInject(R.id.pwd_new_id)
	private EditText mNew;
	@ViewInject(R.id.pwd_repeat_id)
	private EditText mRepeat;
	@ViewInject(R.id.pwd_button_id)
	private Button mSubmit;
	/**
	 * Sends requests with this activity as the callback, so results come back to notifySuccess and
	 * notifyFailed below.
	 */
	private UserModel userModel;
	private PromptDialog mPromptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isFirstLogin = getIntent().getBooleanExtra("is_first_login", false);
		if (isFirstLogin) {
			setTitleBarType(TitleBarType.TITLE_SIMPLE);
		} else {
			setTitleBarType(TitleBarType.TITLE_DEFAULT);
		}
		setTitle(R.string.pwd_change_txt);
		resetContentView(R.layout.act_pwd);
		initViews();
		userModel = new UserModel(this, this);
	}

	@Override
	public void onBackPressed() {
		// During a forced first-login change the back key is swallowed; otherwise the default back
		// handling runs.
		boolean isFirstLogin = getIntent().getBooleanExtra("is_first_login", false);
		if (!isFirstLogin) {
			super.onBackPressed();
		}
	}

	@Override
	public void notifySuccess(BaseBean bean) {
		// Reads the new-password field, so that field must still hold the submitted text when the
		// server answers.
		savePassword();
		boolean isFirstLogin = getIntent().getBooleanExtra("is_first_login", false);
		if (isFirstLogin) {
			// A separate model with its own callback handles the logout, so its success opens the
			// login screen instead of re-entering this activity's notifySuccess and saving the
			// password again.
			UserModel userModel = new UserModel(new ViewCallBack() {
				@Override
				public void notifySuccess(BaseBean bean) {
					gotoLoginActivity();
					finish();
				}

				@Override
				public void notifyFailed(int code, String errorMessage) {
				}
			}, this);
			userModel.logout();
		} else {
			ToastUtils.toast(this, R.string.pwd_hint_success_txt, Toast.LENGTH_SHORT);
			// isFirstLogin is false on this branch, so onBackPressed falls through to the default
			// and closes the screen.
			onBackPressed();
		}
	}

	@Override
	public void notifyFailed(int code, String errorMessage) {
	}

	private void gotoLoginActivity() {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.putExtra("islogout", true);
		startActivity(loginIntent);
	}

	private void initViews() {
		mOrigin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mRepeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Returning false from onCreateActionMode cancels any selection action mode, so with
		// long-click also off, none of the three fields offer copy, cut or paste.
		PasswordCallBack callBack = new PasswordCallBack();
		mOrigin.setLongClickable(false);
		mNew.setLongClickable(false);
		mRepeat.setLongClickable(false);

		mOrigin.setCustomSelectionActionModeCallback(callBack);
		mNew.setCustomSelectionActionModeCallback(callBack);
		mRepeat.setCustomSelectionActionModeCallback(callBack);
		mOrigin.setLongClickable(false);
		mOrigin.setTextIsSelectable(false);
		// Only the current password gets PasswordInputFilter and a 36-character cap; the new and
		// repeat fields get just the emoji filter and rely on getInputError for their length and
		// content rules.
		InputFilter[] filters = {
				new PasswordInputFilter(this),
				new InputFilter.LengthFilter(36),
				EmjorFilter.emjorFilter
		};
		mOrigin.setFilters(filters);
		InputFilter[] newPwdfilters = {EmjorFilter.emjorFilter};
		mNew.setFilters(newPwdfilters);
		mRepeat.setFilters(newPwdfilters);
	}

	@OnClick(R.id.pwd_button_id)
	public void onClick(View view) {
		final String username = UserInfo.getUserName(null);
		final String originPwd = mOrigin.getText().toString();
		final String newPwd = mNew.getText().toString();
		final String repeatPwd = mRepeat.getText().toString();

		String error = getInputError(username, originPwd, newPwd, repeatPwd);
		if (error == null) {
			// Validation runs before the connectivity check, so input errors are shown even when
			// offline.
			if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
				ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
				return;
			}
			// Argument order is new password, repeated password, then current password.
			userModel.updatePwd(newPwd, repeatPwd, originPwd);
		} else {
			PromptDialog dialog = getPromptDialog();
			dialog.setPromptText(error);
			dialog.setSingleBtn(true);
            dialog.show();
		}
	}

	/**
	 * 检测输入是否合法
	 */
	private static String getInputError(String username, String originPwd, String newPwd, String repeatPwd) {
		// Rules are tried in order and only the first failure is reported: blank username, any
		// empty field, any field under 6 characters, new and repeat differing, new over 12,
		// characters outside isAllowed, a space, then the pattern. For example new "abc" with
		// repeat "abd" gets the short-password message, not the mismatch one.
		String error = null;
		final Context appContext = BaseApp.getAppContext();
		if (username == null || "".equals(username.trim())) {
			error = appContext.getString(R.string.pwd_error_empty_username);
		} else if (originPwd.isEmpty() || newPwd.isEmpty() || repeatPwd.isEmpty()) {
			error = appContext.getString(R.string.pwd_error_empty_password);
		} else if (originPwd.length() < 6 || newPwd.length() < 6 || repeatPwd.length() < 6) {
			error = appContext.getString(R.string.pwd_error_short_password);
		} else if (!newPwd.equals(repeatPwd)) {
			error = appContext.getString(R.string.pwd_error_dismatch);
		} else if (newPwd.length() > 12) {
			error = appContext.getString(R.string.pwd_error_long_new);
		} else if (isContainsChinese(newPwd)) {
			error = appContext.getString(R.string.password_not_allow_chinese);
		} else if (isContainsSpace(newPwd)) {
            error = appContext.getString(R.string.pwd_not_allow_space);
        } else {
			// The lookahead rejects a value made only of letters, only digits or only ASCII
			// symbols, and the body needs 6 to 12 characters from '!' to '~'. So "abc123" passes
			// while "abcdef" and "123456" fail.
			String regExp = "^(?!([a-zA-Z]+|\\d+|[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e]+)$)[\\x21-\\x7e]{6,12}$";
			if (!newPwd.matches(regExp)) {
				error = appContext.getString(R.string.pwd_not_regular);
			}
		}
		return error;
	}

	private PromptDialog getPromptDialog() {
		// Built on first use and reused, so later errors replace the text in the same dialog.
		if (mPromptDialog == null) {
			synchronized (PasswordActivity.this) {
				if (mPromptDialog == null) {
					mPromptDialog = new PromptDialog(PasswordActivity.this);
				}
			}
		}
		return mPromptDialog;
	}

	private void savePassword() {
		String password = mNew.getText().toString();
		if (password != null) {
			UserInfo.savePassword(password);
		}
	}

	private static boolean isContainsChinese(String pwd) {
		char[] chars = pwd.toCharArray();
		boolean res = false;
		// Flags any character outside isAllowed's ranges, not only Chinese ones: '中' (U+4E2D) or
		// 'ā' (U+0101) returns true, while 'é' (U+00E9) does not.
		for (char aChar : chars) {
			if (!isAllowed(aChar)) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	private static boolean isContainsSpace(String newPwd) {
		char[] chars = newPwd.toCharArray();
		boolean res = false;
		for (char aChar : chars) {
			if (' ' == aChar) {
				res = true;
				break;
			}
		}
		return res;
	}

	private static boolean isAllowed(char c) {
		// Accepts U+0020 to U+007F and U+00A0 to U+00FF. Characters beyond the Basic Multilingual
		// Plane arrive as surrogate halves and so always fail.
		return (c >= 0x20 && c <= 0x7f) || (c >= 0xa0 && c <= 0xff);
	}

	/**
	 * Every method declines, so a selection mode started on these fields is cancelled as soon as
	 * it is created.
	 */
	private class PasswordCallBack implements android.view.ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}
	}
}
