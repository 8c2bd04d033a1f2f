/*
 * Stand-in for the client of the GarreTro analytics service, which is not rebuilt for this
 * project. It keeps what the app reports (page visits and events) in the local statistics cache,
 * AnalysisCacheHelper, and sends nothing anywhere.
 */
package com.garretro.statistics.analysis;

import android.app.Activity;
import android.content.Context;

import com.garretro.statistics.cache.AnalysisCacheHelper;
import com.garretro.statistics.enums.EventAction;
import com.garretro.statistics.enums.EventParams;
import com.garretro.statistics.enums.EventStatus;
import com.garretro.statistics.model.CacheRecord;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面和事件统计。A page is timed from onResume to onPause (a fragment from onFragmentStart to
 * onFragmentEnd) and recorded when it ends as a {@link #TYPE_PAGE} record
 * {"page", "start", "end", "duration"} (times in ms). onEvent records a {@link #TYPE_EVENT} record
 * {"app_key", "page", "action", "status", "params", "time"} at once. Records are JSON texts, as
 * AnalysisCacheHelper.getJsonArrayByType expects.
 */
public class GarreTroStatistics {

    public static final String TYPE_PAGE = "page";
    public static final String TYPE_EVENT = "event";

    /**
     * Start times of the pages being shown, by page name.
     */
    private static final Map<String, Long> sPageStarts = new HashMap<String, Long>();

    private GarreTroStatistics() {
    }

    public static void onResume(Activity activity) {
        startPage(pageName(activity));
    }

    public static void onPause(Activity activity) {
        endPage(activity, pageName(activity));
    }

    public static void onFragmentStart(Activity activity, String fragmentName) {
        startPage(pageName(activity) + "/" + fragmentName);
    }

    public static void onFragmentEnd(Activity activity, String fragmentName) {
        endPage(activity, pageName(activity) + "/" + fragmentName);
    }

    /**
     * 自定义事件
     *
     * @param appKey 统计服务分配给应用的 key
     * @param params 事件参数，可为 null
     */
    public static void onEvent(Activity activity, String appKey, EventAction action, EventStatus status,
                               HashMap<EventParams, String> params) {
        JSONObject content = new JSONObject();
        try {
            content.put("app_key", appKey);
            content.put("page", pageName(activity));
            content.put("action", action.name());
            content.put("status", status.name());
            JSONObject paramsJson = new JSONObject();
            if (params != null) {
                for (Map.Entry<EventParams, String> param : params.entrySet()) {
                    paramsJson.put(param.getKey().name(), param.getValue());
                }
            }
            content.put("params", paramsJson);
            content.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(activity, TYPE_EVENT, content);
    }

    private static String pageName(Activity activity) {
        return activity.getClass().getName();
    }

    private static void startPage(String page) {
        synchronized (sPageStarts) {
            sPageStarts.put(page, System.currentTimeMillis());
        }
    }

    /**
     * A page that was never started is not recorded.
     */
    private static void endPage(Context context, String page) {
        Long start;
        synchronized (sPageStarts) {
            start = sPageStarts.remove(page);
        }
        if (start == null) {
            return;
        }
        long end = System.currentTimeMillis();
        JSONObject content = new JSONObject();
        try {
            content.put("page", page);
            content.put("start", start.longValue());
            content.put("end", end);
            content.put("duration", end - start);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(context, TYPE_PAGE, content);
    }

    private static void save(Context context, String type, JSONObject content) {
        CacheRecord record = new CacheRecord();
        record.setType(type);
        record.setContent(content.toString());
        AnalysisCacheHelper.getInstance(context.getApplicationContext()).insert(record);
    }
}
