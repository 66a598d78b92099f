/*
 * Turns any object into a log tag and writes through android.util.Log. Throwables always print
 * with their stack trace at the given priority, while other messages below WARN print only when
 * DebugConfig.debug is true. The many public methods are alternative names for DEBUG, INFO,
 * VERBOSE, WARN or ERROR writes.
 */
package com.tellenix.util;

import android.util.Log;

import com.tellenix.testapp.DebugConfig;

/**
 * 日志工具：tag 可以是 Class、对象或字符串，消息为异常时打印堆栈
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "EverStar";

    private LogUtils() {
    }

    /**
     * Null gives "EverStar", a Class gives its simple name, and a String is used as is. Any other
     * object gives its class's simple name, so passing this tags by class.
     */
    private static String tagOf(Object tag) {
        if (tag == null) return DEFAULT_TAG;
        if (tag instanceof Class) return ((Class<?>) tag).getSimpleName();
        if (tag instanceof String) return (String) tag;
        return tag.getClass().getSimpleName();
    }

    private static void write(int priority, Object tag, Object msg) {
        String t = tagOf(tag);
        // The debug flag is not checked for throwables, so they are printed even when
        // DebugConfig.debug is false.
        if (msg instanceof Throwable) {
            Log.println(priority, t, Log.getStackTraceString((Throwable) msg));
        } else if (priority >= Log.WARN || DebugConfig.debug) {
            // String.valueOf prints "null" for a null message instead of throwing.
            Log.println(priority, t, String.valueOf(msg));
        }
    }

    public static void d(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logMessage(Object tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void print(Object tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void verbose(Object tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void w(Object tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void log(Object tag, Object msg) {
        // Chooses ERROR for throwables and DEBUG otherwise, so plain messages sent through log()
        // appear only when debug is on.
        write(msg instanceof Throwable ? Log.ERROR : Log.DEBUG, tag, msg);
    }

    public static void e(Object tag, Throwable e) {
        write(Log.ERROR, tag, e);
    }

    public static void error(Object tag, Throwable e) {
        write(Log.ERROR, tag, e);
    }

    public static void logError(Object tag, Throwable e) {
        write(Log.ERROR, tag, e);
    }

    public static void logException(Object tag, Throwable e) {
        write(Log.ERROR, tag, e);
    }

    public static void logClassError(Class<?> tag, Throwable e) {
        write(Log.ERROR, tag, e);
    }

    public static void logClassException(Class<?> tag, Throwable e) {
        write(Log.ERROR, tag, e);
    }
}
