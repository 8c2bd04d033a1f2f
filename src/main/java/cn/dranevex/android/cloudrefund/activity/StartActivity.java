/*
 * Shows a splash image loaded from assets, then asks for a fixed set of runtime permissions each
 * time the screen resumes. Each grant schedules a one-shot TimerTask that moves on to the home or
 * login screen after DELAY ms. Each denial opens the shared settings dialog. Pausing clears the
 * task's running flag, so a pending task fires without navigating. Destroying cancels the timer
 * and recycles the splash bitmap. System permission results are forwarded to the ActivityHelper
 * created in onCreate.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.ActivityHelper;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.permission.PermissionService;
import cn.dranevex.android.cloudrefund.permission.PermissionServiceImpl;
import cn.dranevex.android.cloudrefund.permission.SettingDialog;
import cn.dranevex.android.cloudrefund.permission.SettingServiceImpl;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.AssetsUtil;
import cn.dranevex.android.cloudrefund.utils.IntentUtils;
import cn.dranevex.android.cloudrefund.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {

    /**
     * Milliseconds between a permission grant and the timer task firing; passed to Timer.schedule
     * in userAllowed.
     */
    private static final int DELAY = 2000;

    private static final String IMAGE_FILENAME = "splash.png";

    private SplashTimerTask mTask;
    private Timer mTimer;

    private ImageView mImage;
    /**
     * Soft reference to the splash bitmap, so recycle() can free it on destroy if the reference
     * has not already been cleared.
     */
    private SoftReference<Bitmap> mSf;

    private SettingDialog settingDialog;

    private ActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start);
        mImage = (ImageView) findViewById(R.id.splash_image_id);
        // The asset is loaded only when no reference is held yet for this instance.
        if (mSf == null) {
            mSf = new AssetsUtil().loadFromAssets(this, mImage, IMAGE_FILENAME);

        }
        settingDialog = SettingDialog.getInstance();
        activityHelper=new ActivityHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are checked again on every resume, so returning from system settings
        // triggers a fresh request; while the settings dialog is showing, the request is skipped.
        if (!settingDialog.isShowing()){
            requstPermission();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes the task do nothing when it fires, so leaving the screen during
        // the delay stops the navigation; the Timer itself lives on until onDestroy or the next
        // grant.
        if (mTask != null) {
            mTask.isRunning = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        recycle();
    }

    /**
     * Runs once on the Timer's background thread; the flag is volatile so writes made on the UI
     * thread in onPause and userAllowed are seen when it fires.
     */
    private class SplashTimerTask extends TimerTask {

        private volatile boolean isRunning;

        @Override
        public void run() {
            if (isRunning) {
                IntentUtils.start2HomeOrLoginActivity(StartActivity.this);
            }
        }
    }

    private void redirect() {
        IntentUtils.start2HomeOrLoginActivity(this);
        finish();
    }

    /**
     * Recycles only if the soft reference still holds the bitmap and it is not already recycled.
     */
    private void recycle() {
        if (mSf != null) {
            Bitmap bitmap = mSf.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
    private void requstPermission() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
        };
        // The request is configured with a request code, the permission list and a callback, and
        // request() starts it; the outcome arrives through userAllowed or userDenied.
        PermissionServiceImpl.with(this).requestCode(Constants.PERMISSION_FRIST)
                .permission(perms)
                .callback(new PermissionService.RequestCallback() {
                    @Override
                    public void userAllowed(int requetcode, String... permission) {
                        try {
                            // Any earlier timer is stopped first, so repeated grants leave one
                            // pending navigation: resume twice and the first timer is cancelled,
                            // and only the second fires 2000 ms later.
                            if (mTask!=null) mTask.isRunning = false;
                            if (mTimer!= null) {
                                mTimer.purge();
                                mTimer.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A cancelled java.util.Timer cannot schedule again, so each grant needs a
                        // new Timer and a new task.
                        mTimer = new Timer();
                        mTask = new SplashTimerTask();
                        mTask.isRunning = true;
                        mTimer.schedule(mTask, DELAY);

                    }

                    @Override
                    public void userDenied(int requetcode, String... permission) {
                        // The dialog from getInstance is given this activity and a settings
                        // service for the request code, and it is shown only when it is not
                        // already visible.
                        if (!settingDialog.isShowing()){
                            SettingServiceImpl settingService=new SettingServiceImpl(StartActivity.this,requetcode);
                            settingDialog.setDialog(StartActivity.this,settingService);
                            settingDialog.show();
                        }
                    }
                }).request();
    }
    private void gotoHomeActivity(){
        Intent intent=new Intent(StartActivity.this, ContainActivity.class);
        this.startActivity(intent);
    }
    private void gotoLeadActvity(){
        try {
            AppUtils.saveStarted();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.outLog("loginTag", "gotoLeadActvity version ==>" + e.getMessage());
        }
        this.startActivity(new Intent(this,LeadActivity.class));
    }
    private void gotoLoginActivity(){
        this.startActivity(new Intent(this,LoginActivity.class));

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper sees the result before the default handling runs.
        activityHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @NonNull
    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }
}
