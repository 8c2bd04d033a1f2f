/*
 * Email check that accepts only addresses at one fixed domain, with dot-separated word-character
 * local parts and an optional dot before '@'. Null or empty input gives false.
 */
package cn.dranevex.android.cloudrefund.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * 验证字符串是否为公司email地址
     */
    public static boolean isCompanyEmail(String email) {
        if (email == null || "".equals(email)) {
            return false;
        } else {
            Pattern pattern = Pattern
                    .compile("^\\w+(?:\\.\\w+)*\\.?@company\\.example$");
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        }
    }

}
