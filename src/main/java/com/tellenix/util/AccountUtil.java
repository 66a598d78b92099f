/*
 * Reads the installed package's version code and name through the package manager of the global
 * application context. It also reads the stored data version from PrefsUtil, which falls back to
 * the current version code when none has been saved.
 */
package com.tellenix.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tellenix.global.EverStarApplication;

/**
 * 应用版本与本地数据版本
 */
public class AccountUtil {
    public static final String DATA_VERSION_KEY = "DataVersion";

    private AccountUtil() {
    }

    /**
     * Any lookup exception yields null, so both getters below return 0 or an empty string instead
     * of throwing.
     */
    private static PackageInfo packageInfo() {
        Context context = EverStarApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 本地数据的版本；未记录过时为当前应用版本
     */
    public static int getDataVersion() {
        // With no stored value this equals getVersionCode(), so a fresh install reports data that
        // matches the running app.
        return PrefsUtil.getInt(DATA_VERSION_KEY, getVersionCode());
    }
}
