/*
 * Converts an attribute map's keys and values to strings and sends them, with the event id, to
 * MobclickAgent using the global application context.
 */
package com.tellenix.util;

import com.tellenix.global.EverStarApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件
 */
public class StatsUtils {
    private StatsUtils() {
    }

    public static void onEvent(String eventId, HashMap<Object, Object> attributes) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
            // String.valueOf turns null keys or values into "null" rather than throwing.
            map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        MobclickAgent.onEvent(EverStarApplication.appContext, eventId, map);
    }
}
