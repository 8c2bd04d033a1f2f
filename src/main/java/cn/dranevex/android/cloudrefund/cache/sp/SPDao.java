package cn.dranevex.android.cloudrefund.cache.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dranevex.android.cloudrefund.BaseApp;

/**
 * Reads and writes the app's private SharedPreferences, by file name and key (see {@link SP}).
 * Writes are committed before returning. Everything goes through the application context, so
 * BaseApp must have been created first.
 */
public class SPDao {

    private SPDao() {
    }

    private static SharedPreferences getSp(String spName) {
        return BaseApp.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, so a later read returns the default.
     */
    public static void saveSharedPreferences(String spName, String key, String value) {
        getSp(spName).edit().putString(key, value).commit();
    }

    public static void saveSharedPreferences(String spName, String key, boolean value) {
        getSp(spName).edit().putBoolean(key, value).commit();
    }

    public static void saveSharedPreferences(String spName, String key, int value) {
        getSp(spName).edit().putInt(key, value).commit();
    }

    public static void saveSharedPreferences(String spName, String key, long value) {
        getSp(spName).edit().putLong(key, value).commit();
    }

    public static String getSharedPreferences(String spName, String key, String defValue) {
        return getSp(spName).getString(key, defValue);
    }

    public static boolean getSharedPreferences(String spName, String key, boolean defValue) {
        return getSp(spName).getBoolean(key, defValue);
    }

    public static int getSharedPreferences(String spName, String key, int defValue) {
        return getSp(spName).getInt(key, defValue);
    }

    public static long getSharedPreferences(String spName, String key, long defValue) {
        return getSp(spName).getLong(key, defValue);
    }

    /**
     * Removes every key of the file.
     */
    public static void clearSp(String spName) {
        getSp(spName).edit().clear().commit();
    }

    /**
     * 首页模块菜单：the raw reply text the menu is built from, kept in its own file.
     */
    public static void putMainGridMenu(String menu) {
        saveSharedPreferences(SP.MAIN_GRID_MENU_FILE, SP.SPKey.MAIN_GRID_MENU, menu);
    }

    /**
     * The stored menu, or null when none is stored.
     */
    public static String getMainGridMenu() {
        return getSharedPreferences(SP.MAIN_GRID_MENU_FILE, SP.SPKey.MAIN_GRID_MENU, null);
    }

    public static void clearMainGridMenu() {
        clearSp(SP.MAIN_GRID_MENU_FILE);
    }
}
