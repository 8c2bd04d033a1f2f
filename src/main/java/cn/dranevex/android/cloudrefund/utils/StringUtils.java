/*
 * Static helpers that build short display strings and read the host out of a URL, with no shared
 * state. The two link methods both go through linkString to form "name(extra)". UpgradeUtil uses
 * getDomainName to check a download URL before it starts a download.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

/**
 * 功能描述：字符串辅助类
 */
public class StringUtils {
    /**
     * 获取UUID并去掉分隔符(-)
     *
     * @return UUID
     */
    public static String getUUID() {
        // A random UUID string has 36 characters including four hyphens, so the result is 32 hex
        // characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 连接四个字符串
     */
    public static String linkString(String one, String two, String three, String four) {
        return one + two + three + four;
    }

    /**
     * 连接字符串，主要针对name和email的组合，如果name或email无值，则返回默认提示
     *
     * @param name
     * @param email
     */
    public static String linkNameAndEmail(String name, String email) {
        String result = "";
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
            // If either part is null or empty, the app's resource text is returned instead;
            // otherwise "n" and "e@x" give "n(e@x)".
            result = BaseApp.getAppContext().getString(R.string.forward_to_caiwu);
        } else {
            result = linkString(name, "(", email, ")");
        }
        return result;
    }

    /**
     * 连接字符串，主要针对name和tag的组合，如果name或tag无值，则返回""
     *
     * @param name
     * @param tag
     */
    public static String linkNameAndTag(String name, String tag) {
        String result = "";
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tag)) {
            result = "";
        } else {
            result = linkString(name, "(", tag, ")");
        }
        return result;
    }

    /**
     * 判断字符串是否全部是空格，空字符串．或者空
     *
     * @param str 要判断的字符串
     * @return 是－true，否－false
     */
    public static boolean isAllSpace(String str) {
        boolean isAllSpace;
        // trim() drops every leading and trailing char up to U+0020, so null, "", "  " and "\t\n"
        // all count as all space.
        if (TextUtils.isEmpty(str) || str.trim().length() <= 0) {
            isAllSpace = true;
        } else {
            isAllSpace = false;
        }

        return isAllSpace;
    }


    public static String getDomainName(String url) throws URISyntaxException {
        String domain = null;
        if (TextUtils.isEmpty(url)) {
            return domain;
        }
        URI uri = new URI(url);
        domain = uri.getHost();
        return domain != null && domain.startsWith("www.") ? domain.substring(4) : domain;
    }

}
