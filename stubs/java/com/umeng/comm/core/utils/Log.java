/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.utils.Log (not served by any
 * registry): writes to android.util.Log.
 */
package com.umeng.comm.core.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
