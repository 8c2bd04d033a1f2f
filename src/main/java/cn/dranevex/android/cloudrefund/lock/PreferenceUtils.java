/*
 * Static wrappers that read and write single values in the app's default SharedPreferences,
 * looking up those preferences again from the given context on every call.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The gesture-lock values, kept in the app's default shared preferences.
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply changes the in-memory value at once and writes it to disk in the background, so a
        // read right after sees the new value but a write error is not reported.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        // Reading a key that was stored under another type throws ClassCastException.
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue, Context context) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void remove(String key, Context context) {
        getPreferences(context).edit().remove(key).apply();
    }
}
