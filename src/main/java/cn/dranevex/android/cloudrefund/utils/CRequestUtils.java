package cn.dranevex.android.cloudrefund.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 参数解析
 */
public class CRequestUtils {

    /**
     * The query of a URL as name/value pairs: "http://a/b?type=1&orderid=9" gives {type=1,
     * orderid=9}. A name without "=" maps to "". No query gives an empty map.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String query = truncateUrlPage(url);
        if (query == null) {
            return mapRequest;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                mapRequest.put(pair, "");
            } else {
                mapRequest.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return mapRequest;
    }

    /**
     * The part after the first "?", without any "#" fragment; null when there is none.
     */
    private static String truncateUrlPage(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        return hash < 0 ? query : query.substring(0, hash);
    }
}
