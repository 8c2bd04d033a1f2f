/*
 * Static helpers for the gesture lock: they store and check the current user's pattern in
 * preferences and start the set, confirm, modify and verification screens for a result. The
 * pattern is saved as the string PatternUtils.patternToSha1String builds, under a key taken from
 * UserInfo.getUserName(""). setPattern, hasPattern, isPatternCorrect and clearPattern therefore
 * all read and write the same entry. The remaining getter and setter pairs keep flags and an error
 * counter in preferences.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.activity.PatternVerificationActivity;
import cn.dranevex.android.cloudrefund.bean.UserInfo;

import java.util.List;

public class PatternLockUtils {
    /**
     * Request code that confirmPattern(Activity) and confirmPatternIfHas use;
     * checkConfirmPatternResult matches results against it.
     */
    public static final int REQUEST_CODE_CONFIRM_PATTERN = 19951208;

    private PatternLockUtils() {
    }

    public static void setPattern(List<PatternView.Cell> pattern, Context context) {
        PreferenceUtils.putString(UserInfo.getUserName(""), PatternUtils.patternToSha1String(pattern), context);
    }

    /**
     * Returns the stored string for the current user's key, or
     * PreferenceContract.DEFAULT_PATTERN_SHA1 when nothing is stored.
     */
    private static String getPatternSha1(Context context) { return PreferenceUtils.getString(UserInfo.getUserName(""), PreferenceContract.DEFAULT_PATTERN_SHA1, context); }

    public static boolean hasPattern(Context context) {
        // True when the stored string, or the default, is non-empty; after clearPattern removes
        // the entry this answer comes from the default.
        return !TextUtils.isEmpty(getPatternSha1(context));
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern, Context context) {
        // The drawn cells are converted the same way setPattern stores them, so only the same
        // cells in the same order give an equal string.
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), getPatternSha1(context));
    }

    public static void clearPattern(Context context) {
        // Removes the same per-user key that setPattern writes and getPatternSha1 reads.
        PreferenceUtils.remove(UserInfo.getUserName(""),context);
    }

    public static void setPatternByUser(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SetPatternActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void confirmPattern(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ConfirmPatternActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param activity      容器
     * @param title         标题提示语
     */
    public static void modifyPattern(Activity activity, String viewAction, int title, int requestCode){
        // Passes the view action and title under key_view_action and key_title_def for
        // ModifyPatternActivity to read.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key_view_action", viewAction);
        bundle.putInt("key_title_def", title);
        intent.setClass(activity, ModifyPatternActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void verificationPattern(Activity activity, String viewAction){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key_view_action", viewAction);
        intent.setClass(activity, PatternVerificationActivity.class);
        intent.putExtras(bundle);
        // Always launches with request code 0, so the caller cannot tell this result apart by code
        // from other launches that use 0.
        activity.startActivityForResult(intent, 0);
    }

    public static void confirmPattern(Activity activity) {
        confirmPattern(activity, REQUEST_CODE_CONFIRM_PATTERN);
    }

    public static void confirmPatternIfHas(Activity activity) {
        // Skips the confirm screen when the user has no stored pattern.
        if (hasPattern(activity)) {
            confirmPattern(activity, REQUEST_CODE_CONFIRM_PATTERN);
        }
    }

    public static boolean checkConfirmPatternResult(Activity activity,
                                                    int requestCode, int resultCode) {
        // Meant to be called from onActivityResult. A non-OK result for the confirm request closes
        // the calling activity and returns true, e.g. when ConfirmPatternActivity ends with
        // RESULT_CANCELED. Any other request code, or RESULT_OK, returns false and leaves the
        // activity open.
        if (requestCode == REQUEST_CODE_CONFIRM_PATTERN && resultCode != Activity.RESULT_OK) {
            activity.finish();
            return true;
        } else {
            return false;
        }
    }

    public static void verificationError(boolean boolErrr, Context context){
        // The error flag is per user: its key is "KEY" plus the user name, and isVerificationError
        // reads it back with false as the default.
        PreferenceUtils.putBoolean("KEY" + UserInfo.getUserName(""), boolErrr, context);
    }

    public static boolean isVerificationError(Context context){
        return PreferenceUtils.getBoolean("KEY" + UserInfo.getUserName(""),false, context);
    }

    public static void forgetPwdView(boolean boolErrr, Context context){
        // Unlike the error flag, this key is shared by all users.
        PreferenceUtils.putBoolean("forget_pwd_view",boolErrr, context);
    }

    public static boolean isForgetPwdView(Context context){
        return PreferenceUtils.getBoolean("forget_pwd_view",false, context);
    }

    public static void setVerificationErrorTimes(int times, Context context){
        // The error count also uses one shared key; getVerificationErrorTimes returns 0 until it
        // is set, or after clearVerificationErrorTimes removes it.
        PreferenceUtils.putInt("key_error_times", times, context);
    }

    public static int getVerificationErrorTimes(Context context){
        return PreferenceUtils.getInt("key_error_times",0, context);
    }

    public static void clearVerificationErrorTimes(int times, Context context){
        PreferenceUtils.remove("key_error_times",context);
    }

}
