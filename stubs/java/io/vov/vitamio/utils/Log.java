/*
 * Stand-in for Vitamio's io.vov.vitamio.utils.Log (not served by any registry): writes to
 * android.util.Log under the tag "Vitamio", the message followed by any further arguments.
 */
package io.vov.vitamio.utils;

public class Log {

	private static final String TAG = "Vitamio";

	public static void d(String msg, Object... args) {
		android.util.Log.d(TAG, join(msg, args));
	}

	public static void e(String msg, Object... args) {
		android.util.Log.e(TAG, join(msg, args));
	}

	private static String join(String msg, Object... args) {
		StringBuilder sb = new StringBuilder(String.valueOf(msg));
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		return sb.toString();
	}
}
