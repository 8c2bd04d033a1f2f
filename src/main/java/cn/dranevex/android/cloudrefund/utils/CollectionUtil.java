/*
 * Reports whether a list is non-null and holds at least one element.
 */
package cn.dranevex.android.cloudrefund.utils;

import java.util.List;

public class CollectionUtil {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

}
