/*
 * Provides null-safe text checks, URL prefix tests, whole-text colouring with a
 * ForegroundColorSpan, rank display and masking of a character range.
 */
package com.tellenix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具
 */
public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isWebUrl(String url) {
        return isHttpUrl(url) || (url != null && url.startsWith("www."));
    }

    /**
     * 整段文字着色
     */
    public static SpannableString colorText(String text, int color) {
        SpannableString span = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge uncoloured.
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString colorize(String text, int color) {
        return colorText(text, color);
    }

    /**
     * 排名为 0 或负数时表示没有排名
     */
    public static String formatRank(int ranking) {
        return ranking > 0 ? String.valueOf(ranking) : "--";
    }

    /**
     * 把 [start, end) 之间的字符替换成 *，如 13812345678 (3,7) -> 138****5678
     */
    public static String maskString(String text, int start, int end) {
        // Returns the text unchanged when it is empty, when start is at or past its end, or when
        // the range is empty or reversed. start must be 0 or more.
        if (TextUtils.isEmpty(text) || start >= text.length() || start >= end) return text;
        // An end past the text is clamped, so "abcdef" with (2, 10) gives "ab****".
        end = Math.min(end, text.length());
        StringBuilder builder = new StringBuilder(text.substring(0, start));
        for (int i = start; i < end; i++) builder.append('*');
        return builder.append(text.substring(end)).toString();
    }
}
