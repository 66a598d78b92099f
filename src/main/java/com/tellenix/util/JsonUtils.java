/*
 * Wraps one shared Gson instance. fromJson returns null for null or empty input and logs and
 * returns null on any parse exception, while toJson uses default Gson settings.
 */
package com.tellenix.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson 解析，空串或格式错误时返回 null
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.logException(JsonUtils.class, e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
