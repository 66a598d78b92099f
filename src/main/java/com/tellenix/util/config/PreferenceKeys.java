/*
 * Key strings for two preference flags: first run, and whether user info was sent.
 */
package com.tellenix.util.config;

/**
 * PrefsUtil 的键
 */
public class PreferenceKeys {
    public static final String IS_FIRST_RUN = "IsFirstRun";
    public static final String HAS_SEND_USER_INFO_TO_SERVICE = "HasSendUserInfoToService";
}
