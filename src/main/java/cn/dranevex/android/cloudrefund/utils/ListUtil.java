package cn.dranevex.android.cloudrefund.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List工具类
 */
public class ListUtil {

    private static final String COMMA = ",";

    /**
     * null and empty lists both count as empty.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 0 for null.
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * "12,34" gives ["12", "34"]; empty parts are dropped, so "" or null gives an empty list.
     */
    public static List<String> splitStringWithComma(String str) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            for (String s : str.split(COMMA)) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * ["12", "34"] gives "12,34"; null or empty gives "".
     */
    public static String toStringWithComma(List<String> list) {
        if (isEmpty(list)) {
            return "";
        }
        return TextUtils.join(COMMA, list);
    }
}
