/*
 * Reads and writes one private SharedPreferences file named "EverStarPrefs". Methods without a
 * Context read EverStarApplication.appContext at each call. Every write uses commit(), which
 * writes to disk synchronously on the calling thread.
 */
package com.tellenix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellenix.global.EverStarApplication;

/**
 * 应用的 SharedPreferences 读写，不带 Context 的方法使用全局 Application
 */
public class PrefsUtil {
    public static final String PREFS_NAME = "EverStarPrefs";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE makes the file accessible only to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(EverStarApplication.appContext);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() reports whether the write succeeded, but that result is discarded here and in
        // every other put method.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    /**
     * The put overloads dispatch by value type to the matching typed setter. Reading a key with a
     * different type than it was written with makes SharedPreferences throw ClassCastException.
     */
    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
