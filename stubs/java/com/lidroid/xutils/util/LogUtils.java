/*
 * Stand-in for xUtils 2's LogUtils, written for this project from its callers
 * (ApprovalTimeFlowActivity, ClaimApplyFormNewActivity): e(String) logs under a tag naming the
 * calling class, method and line.
 */
package com.lidroid.xutils.util;

import android.util.Log;

import java.util.Locale;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content) {
        Log.e(generateTag(), content);
    }

    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return String.format(Locale.US, "%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
    }
}
