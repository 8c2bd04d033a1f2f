package cn.dranevex.android.cloudrefund.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dranevex.android.cloudrefund.BaseApp;

/**
 * SharedPreferences工具类
 */
public class SPUtil {

    /**
     * The app's private preferences file of that name.
     */
    public static SharedPreferences getSharedPreferences(String name) {
        return BaseApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
