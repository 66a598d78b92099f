/*
 * Holds build, guest-account and course settings as compile-time constants. Most flags are stored
 * as text, and only enabledFlag turns one of them into a boolean.
 */
package com.sytatia.escode;

public final class AppConfig {
    public static final String applicationId = "com.tellenix.zhongjifangdichan";
    public static final String buildType = "release";
    public static final String channel = "";
    /**
     * versionCode is an int while versionName is text; no code here keeps the two in step.
     */
    public static final int versionCode = 3301;
    public static final String versionName = "3.3.01";
    public static final String guestEnabled = "true";
    public static final String guestAccount = "guestZJFangDiChan";
    public static final String featureEnabled = "true";
    public static final String professionName = "中级房地产经济师";
    public static final String courseCode = "ZHONGJIFANGDICHAN";
    public static final String courseId = "10058";
    public static final String environment = "runtime";
    public static final String debugMode = "false";
    /**
     * Parsed once at class initialization. Boolean.parseBoolean gives true only for "true" in any
     * letter case, so any other guestEnabled text yields false.
     */
    public static final boolean enabledFlag = Boolean.parseBoolean(guestEnabled);
}
