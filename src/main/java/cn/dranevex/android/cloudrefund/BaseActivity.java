/*
 * Base activity that registers each instance with BaseApp on create and removes it on destroy. A
 * static isActive flag marks whether the app is in the foreground; onResume treats false as a
 * return from background. In that case it sends the user to login after a verification error, or
 * to pattern confirmation when logged in with a pattern set, and starts NetStateService. onStop
 * clears the flag and stops the service when the app leaves the foreground, and asks for the
 * pattern when the screen is off.
 */
package cn.dranevex.android.cloudrefund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.lock.ConfirmPatternActivity;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.service.NetStateService;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so one value covers every activity; it is set true at the end of each onResume and
	 * false in onStop only when the app is no longer in the foreground.
	 */
	protected static volatile boolean isActive = false;
	/**
	 * When false, the next onResume skips the background checks and sets it back to true, so one
	 * false suppresses exactly one check.
	 */
	public static boolean unlock = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApp.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 *  如果isActive=false说明此时app刚从后台回到前台,
		 *  需要判断是否进入登录界面或手势密码验证界面.
		 */
		if ((!isActive && unlock)) {
			if (!PatternLockUtils.isForgetPwdView(getApplicationContext())) {
				// 验证出错时回到登录界面
				if (PatternLockUtils.isVerificationError(getApplicationContext())) {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					// 标记为退出登录
					intent.putExtra("islogout", true);
					startActivity(intent);
					BaseApp.getInstance().cleanBatchId();
				} else if (AppUtils.isLogin() && PatternLockUtils.hasPattern(getApplicationContext())
						&& (!(BaseActivity.this instanceof ConfirmPatternActivity))) {
					PatternLockUtils.confirmPattern(this, 0);
				}
			}
			startNetListen();
		} else {
			unlock = true;
		}
		// Runs on every resume, before isActive is set, so on a return from background the flag is
		// still false here.
		requestAfterResume();
		isActive = true;
	}
	
	/**
	 * 在onResume中调用，供子类发起请求
	 */
	protected void requestAfterResume() {

	}

	public void reload() {

	}
	
	public void showFragment(FragmentActivity activity, Fragment newFragment, int containerResId) throws Exception
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(containerResId, newFragment, "");
		// Uses the passed activity's fragment manager, not this one's; commitAllowingStateLoss
		// does not throw after state is saved, but the replacement may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
		
	@Override
	protected void onStop() {
		super.onStop();
			if (!AppUtils.isAppOnForeground()) {
				isActive = false;
				/*
				 * 退出应用，关闭网络监听服务
				 */
				stopNetListen();
			}
		/*
		 * 判断手机屏幕是否熄屏，熄屏时进入手势密码验证
		 */
		if (!AppUtils.isPowerScreenOn()) {

			// 已登录且不在忘记密码或验证错误界面
			if (!PatternLockUtils.isForgetPwdView(getApplicationContext())
					&& !PatternLockUtils.isVerificationError(getApplicationContext())
					&& (!TextUtils.isEmpty(UserInfo.getJSessionId()))) {
				// 用户开起手势密码
				if (PatternLockUtils.hasPattern(getApplicationContext())
						&& (!(BaseActivity.this instanceof ConfirmPatternActivity))) {
					PatternLockUtils.confirmPattern(this, 0);
				}
			}
		}
	}
	protected void startNetListen() {
		Intent netService = new Intent(this, NetStateService.class);
		startService(netService);
	}

	private void stopNetListen() {
		Intent netService = new Intent(this, NetStateService.class);
		stopService(netService);
	}
	
	/**
	 * 关闭输入法键盘
	 */
	public void hideSoftInput() {
		hideSoftInput(getCurrentFocus());
	}
	
	/**
	 * 关闭输入法键盘
	 */
	public void hideSoftInput(View view) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if(isOpen && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApp.getInstance().removeActivity(this);
	}
	
}
