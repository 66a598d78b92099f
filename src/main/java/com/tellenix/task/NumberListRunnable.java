package com.tellenix.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tellenix.util.ListUtils;

/**
 * 实现判断以逗号分隔的数字列表
 */
public abstract class NumberListRunnable implements Runnable {
    /**
     * Numbers of 1 to 10 digits, each followed by a comma or the end, e.g. "12,345," passes and
     * "1,,2" fails.
     */
    public static final String NUMBER_LIST_PATTERN = "^([0-9]{1,10}(,|$))*$";

    /**
     * @param string 输入字符
     * @return 如果是逗号分隔的数字列表，返回true
     */
    public boolean isNumberList(String string) {
        // Empty or null input is never a number list.
        boolean valid;
        if (TextUtils.isEmpty(string)) {
            valid = false;
        } else {
            valid = ListUtils.matches(NUMBER_LIST_PATTERN, string);
        }
        return valid;
    }

    /**
     * 分割逗号分隔的字符串
     *
     * @return null if string is empty or Null
     */
    @NonNull
    public String[] splitNumbers(String string) {
        // Null for empty input despite the @NonNull mark; "1,2," gives ["1","2"] because split
        // drops trailing empties.
        String[] splits = null;
        if (!TextUtils.isEmpty(string)) {
            splits = string.split(",");
        }
        return splits;
    }
}
