/*
 * Provides null-tolerant emptiness and size checks for collections, maps and arrays, and a regex
 * match that is false for null input. It also holds a shared fast-click detector and a factory for
 * match-parent layout params.
 */
package com.tellenix.util;

import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 集合工具
 */
public class ListUtils {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * This field is shared by all callers, so a click on one view within 500 ms of a click on
     * another also counts as fast.
     */
    private static long lastClickTime;

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(List<?> list) {
        return size(list);
    }

    public static boolean matches(String regex, String input) {
        // Pattern.matches requires the whole input to match, not just a substring.
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * 两次点击间隔小于 500ms 视为快速点击
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime ignores wall-clock changes. Example: clicks at 1000 and 1300 ms differ
        // by 300, which is fast. lastClickTime updates even on a fast click, so taps every 400 ms
        // all count as fast.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
