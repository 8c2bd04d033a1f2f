/*
 * Info-level logging helper that prefixes each message with the source file and line of the call,
 * using TAG when no tag is given.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static final String TAG = "cloudRefund--";

    public static void outLog(String tag, Object result) {
        try {
            // Index 0 is this method and index 1 its caller, so index 2 is the real call site only
            // when entering through outLog(Object). Any failure here is swallowed.
            StackTraceElement ste = new Throwable().getStackTrace()[2];
            String tagTemp = "";

            if (!TextUtils.isEmpty(tag)) {
                tagTemp = tag;
            }else {
                tagTemp = LogUtil.TAG;
            }

            Log.i(tagTemp, ste.getFileName() + ": Line:" + ste.getLineNumber()
                    + "-log->" + result);
        } catch (Exception e) {
        }
    }


    public static void outLog(Object result) {
        outLog("", result);
    }

}
