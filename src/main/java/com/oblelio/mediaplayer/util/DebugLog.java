/*
 * Static helpers over android.util.Log. Each method resolves its tag through tag(), so callers may
 * pass null to get the default tag.
 */
package com.oblelio.mediaplayer.util;

import android.util.Log;

/**
 * Logging of the player.
 */
public class DebugLog {
    private static final String TAG = "CCVideo";

    /**
     * A null tag falls back to TAG. An empty string is passed through unchanged.
     */
    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    public static void debug(String tag, Object message) {
        Log.d(tag(tag), String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(tag(tag), message);
    }

    /**
     * A Throwable is logged at warn level with its stack trace and no text. Anything else, null
     * included, goes to debug via String.valueOf, so null prints as "null".
     */
    public static void log(String tag, Object message) {
        if (message instanceof Throwable) {
            Log.w(tag(tag), (Throwable) message);
        } else {
            Log.d(tag(tag), String.valueOf(message));
        }
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag(tag), "exception", e);
    }
}
