/*
 * Sends all app logging through one tag: debug and warning lines print only when the build's log
 * flag is on, while errors always print.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.util.Log;

import cn.dranevex.android.cloudrefund.BuildConfig;

/**
 * 调试开关与日志
 */
public class DebugUtil {

    public static final String TAG = "cloudRefund";

    /**
     * 离线演示开关：为 true 时跳过登录并使用固定的示例数据。发布版本必须为 false。
     */
    public static final boolean DUMMY_OFFLINE = false;

    /**
     * 日志开关，跟随构建配置。
     */
    public static final boolean LOG_ENABLE = BuildConfig.LOG_DEBUG;

    public static void logD(String msg) {
        if (LOG_ENABLE) {
            // String.valueOf turns a null message into the text "null", so Log never receives a
            // null string.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logW(String msg) {
        if (LOG_ENABLE) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    /**
     * Errors are always logged, with their stack trace.
     */
    public static void logE(Throwable e) {
        // The message is the throwable's toString, and the same throwable is passed so its stack
        // trace follows.
        Log.e(TAG, String.valueOf(e), e);
    }
}
