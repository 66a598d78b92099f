/*
 * Parses trimmed decimal text as an int and returns the default for null, blank, non-numeric or
 * out-of-range input.
 */
package com.tellenix.util;

public class NumberUtil {
    private NumberUtil() {
    }

    /**
     * 解析失败时返回 defValue
     */
    public static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
