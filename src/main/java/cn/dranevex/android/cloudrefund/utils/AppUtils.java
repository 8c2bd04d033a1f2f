/*
 * Collects static app-level helpers built on BaseApp's context and instance. Activity launches
 * from a Context or a Fragment put an optional Bundle under the "bundle_data" extra for the target
 * activity to read. Version and last-account values are kept in the "app_sp" preferences through
 * SPDao. isFirstStart compares the stored version with the current one, so saveStarted must run
 * after a successful start for later launches to report false. The gesture-lock state is two
 * PatternLockUtils flags that toggleGesture writes and isOpenedGesture reads; the remaining
 * helpers query system services, clear stored recent choices or dim the window.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;

import java.util.List;

public class AppUtils {

    public static boolean isAppOnForeground() {
        // True only when a running process named after this package reports foreground importance;
        // a null process list, or no match, gives false.
        ActivityManager activityManager = (ActivityManager) BaseApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = BaseApp.getAppContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPowerScreenOn() {
        PowerManager pm = (PowerManager) BaseApp.getAppContext().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public static String getLocalMac(Context context) {
        // The context is used only to reach the Wi-Fi service; the MAC comes from the current
        // connection info.
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfor = wifiMng.getConnectionInfo();
        return wifiInfor.getMacAddress();
    }

    /**
     * start activity
     */
    public static void startActivity(Context context, Class<? extends Activity> goalClass, Bundle bundle) {
        // With a null bundle no extra is added, so the target finds no "bundle_data" entry.
        Intent intent = new Intent();
        intent.setClass(context, goalClass);
        if (bundle != null)
            intent.putExtra("bundle_data", bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, Class<? extends Activity> goalClass, Bundle bundle) {
        Intent intent = new Intent();
        // The fragment's host activity supplies the context for the explicit intent.
        intent.setClass(fragment.getActivity(), goalClass);
        if (bundle != null)
            intent.putExtra("bundle_data", bundle);
        fragment.startActivity(intent);
    }

    public static void startActivityForResult(Context context, Class<? extends Activity> goalClass, Bundle bundle, int requestCode) {
        // The context is cast to Activity before launching, so a non-Activity context throws
        // ClassCastException.
        Intent intent = new Intent();
        intent.setClass(context, goalClass);
        if (bundle != null)
            intent.putExtra("bundle_data", bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class<? extends Activity> goalClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), goalClass);
        if (bundle != null)
            intent.putExtra("bundle_data", bundle);
        // Launching through the fragment sends the result to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String getAppVersion() {
        String appVersion = "";
        try {
            // Any failure leaves the empty string, whereas getVersion returns null when the
            // package lookup fails.
            appVersion = BaseApp.getInstance().getPackageManager().getPackageInfo(BaseApp.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return appVersion;
    }

    public static String getLocalLanguage() {
        String language = "";
        try {
            // Gives the language code of the current configuration's locale, or "" if the lookup
            // throws.
            language = BaseApp.getAppContext().getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLogin() {
        //先判断是否存有JSESSIONID值
        boolean isLogin = UserInfo.getJSessionId() != null;
        //密码为123456时视为未登录
        isLogin = isLogin && !"123456".equals(UserInfo.getPassword());
        return isLogin;
    }

    /**
     * 保存最后一次的登录账户
     */
    public static void saveCurrentAccount(String account) {
        // Read back by getLastAccount, which returns null until an account has been saved.
        SPDao.saveSharedPreferences("app_sp", "last_account", account);
    }

    /**
     * 上一次登录的用户
     */
    public static String getLastAccount() {
        return SPDao.getSharedPreferences("app_sp", "last_account", null);
    }

    /**
     * 保存App启动成功后的版本
     */
    public static void saveStarted() {
        // Stores whatever getVersion returns, which is null if the package lookup failed.
        String currentVersion = getVersion();
        SPDao.saveSharedPreferences("app_sp", "version", currentVersion);
    }

    /**
     * 比较上一次启动应用时的版本和当前的版本
     */
    public static boolean isFirstStart() {

        String version = SPDao.getSharedPreferences("app_sp", "version", null);

        // True when the current version can't be read, when nothing has been stored yet, or when
        // the stored value differs; only equal values give false.
        return getVersion() == null ? true : !(getVersion().equals(version));

    }

    /**
     * @return 当前应用的版本号
     */
    public static String getVersion() {
        String version = null;
        try {
            PackageInfo info = BaseApp.getAppContext().getPackageManager().getPackageInfo(
                    BaseApp.getAppContext().getPackageName(), 0);
            // versionName of this package; the result stays null after a NameNotFoundException.
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 打开或关闭手势锁
     */
    public static void toggleGesture(boolean isOpenGusture) {
        // Opening the gesture lock writes false to both flags and closing it writes true, which
        // matches isOpenedGesture: it is true only when both flags read false.
        PatternLockUtils.verificationError(!isOpenGusture, BaseApp.getAppContext());
        PatternLockUtils.forgetPwdView(!isOpenGusture, BaseApp.getAppContext());
    }

    public static boolean isOpenedGesture() {
        return !PatternLockUtils.isVerificationError(BaseApp.getAppContext())
                && !PatternLockUtils.isForgetPwdView(BaseApp.getAppContext());
    }

    public static void clearRecentlyCostTypeList(Context ctx) {
        // Mode 0 is MODE_PRIVATE, and apply writes the cleared file asynchronously.
        SharedPreferences sp = ctx.getSharedPreferences("costTypeActiveRecently", 0);
        sp.edit().clear().apply();
    }

    public static void clearRecentlyProjectChooseList() {
        SharedPreferences sp = SPUtil.getSharedPreferences("latest_project_sp");
        // commit writes synchronously on the calling thread.
        sp.edit().clear().commit();
    }

    // 设置添加屏幕的背景透明度
    public static void setBackgroundAlpha(Context context, float bgAlpha) {
        // Contexts that are not an Activity are ignored. Only an alpha of exactly 1 clears
        // FLAG_DIM_BEHIND; any other value sets it before the attributes are applied.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            if (bgAlpha == 1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        }
    }
}
