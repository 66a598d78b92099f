/*
 * Formats durations as mm:ss or HH:mm:ss and timestamps as date-time text in the default time
 * zone. It also rounds milliseconds up to whole minutes.
 */
package com.tellenix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化：时长 (毫秒) 与时间戳
 */
public class TimeUtils {
    private TimeUtils() {
    }

    /**
     * 时长毫秒 -> mm:ss，超过一小时为 HH:mm:ss
     */
    public static String formatTime(long millis) {
        // Negative input becomes 0 and leftover milliseconds are dropped. Example: 3725400 ms is
        // 3725 s, which is 1 h, 2 min and 5 s, giving "01:02:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 倒计时/用时显示，同 formatTime
     */
    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /**
     * 时间戳 -> yyyy-MM-dd HH:mm
     */
    public static String formatDate(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeStamp));
    }

    /**
     * 毫秒 -> 分钟，不足一分钟按一分钟
     */
    public static int toMinutes(long millis) {
        // Adding 59999 before dividing rounds up: 60001 ms gives 2, 60000 gives 1, and 0 gives 0.
        return (int) ((millis + 59999) / 60000);
    }
}
