/*
 * Provides a base activity for subclasses to extend. initParams, initView (which calls findViews)
 * and initListener are hooks this class never calls itself, so subclasses invoke them. A back-key
 * press ends the activity through exitFunction and exit, returning RETURN_CODE_OK and an intent
 * with the message under "err_msg". One progress dialog and one toast are kept as fields: onStop
 * cancels the toast and onDestroy dismisses the dialog through destoryRes.
 */
package com.belvalin.insurance.claimlib.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 功    能：Activity基类<br>
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Key under which exit stores the message in the result intent.
     */
    final String ERR_MSG = "err_msg";
    public final int RETURN_CODE_OK = 0x00000001;
    /**
     * Created on the first showProgressDialog call and reused after that; users cannot cancel it.
     */
    ProgressDialog mLoadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 功    能：初始化参数.<br>
     */
    public void initParams() {
    }

    /**
     * 功    能：初始化控件.<br>
     */
    public void initView() {
        // A subclass that overrides initView without calling super skips findViews.
        findViews();
    }

    /**
     * 功    能：初始化xml中的资源Id.<br>
     */
    public void findViews() {
    }

    /**
     * 功    能：初始化事件.<br>
     */
    public void initListener() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending toast so it does not stay on screen once the activity is hidden.
        cancelToast();
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy, so the dialog is dismissed before the
        // activity is torn down.
        destoryRes();
        super.onDestroy();
    }

    /**
     * 功    能：释放资源.<br>
     */
    public void destoryRes() {
        dismissProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only ACTION_DOWN of back is handled here, and super is skipped, so the default back
        // handling does not run for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitFunction(RETURN_CODE_OK, null);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Overridable hook that forwards to exit by default.
     */
    public void exitFunction(int err, String errMsg) {
        exit(err, errMsg);
    }

    /**
     * Meth:exit
     * Description:退出当前业务：给出返回码和错误提示信息.
     */
    public void exit(int err, String errMsg) {
        Intent retIntent = new Intent();
        // A null message becomes an empty string, so the extra is always present; for example,
        // exit(1, null) sets result 1 with err_msg "".
        retIntent.putExtra(ERR_MSG, errMsg == null ? "" : errMsg);
        setResult(err, retIntent);
        finish();
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(String content) {
        if (mLoadingDialog == null && this != null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        if (mLoadingDialog != null) {
            // Later calls only update the message and show the same dialog again.
            mLoadingDialog.setMessage(content == null ? "" : content);
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    public void dismissProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    Toast toast = null;

    /**
     * Description: 显示信息.
     */
    public void showToast(String message, boolean showLong) {
        // Null or empty messages are ignored, and any current toast keeps showing.
        if (!TextUtils.isEmpty(message)) {
            // Cancels the previous toast so rapid calls replace it rather than queue behind it.
            if (toast != null)
                toast.cancel();
            // Uses the application context, so the toast is not tied to this activity's context.
            toast = Toast
                    .makeText(getApplicationContext(), message, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

            toast.show();

        }
    }

    /**
     * Description: 取消信息.
     */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a second cancelToast call does nothing.
            toast = null;
        }
    }
}
