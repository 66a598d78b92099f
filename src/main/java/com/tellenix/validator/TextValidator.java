/*
 * Checks that text is an 11-digit mobile number: a 1, then a digit from 3 to 9, then nine more
 * digits; null and any other text fail.
 */
package com.tellenix.validator;

import java.util.regex.Pattern;

public class TextValidator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");

    private TextValidator() {
    }

    /**
     * 11 位中国大陆手机号
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
