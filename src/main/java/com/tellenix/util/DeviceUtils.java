/*
 * Reports the app's version code and ranks the device into level 1, 2 or 3 from its CPU core count
 * and per-app memory class. That level is also returned as the download concurrency.
 */
package com.tellenix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 设备信息
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设备性能等级 1-3：按 CPU 核数与内存等级划分
     */
    public static int getDeviceLevel(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager a memory class of 64 is assumed, which on its own only meets
        // level 1.
        int memoryClass = am != null ? am.getMemoryClass() : 64;
        // Example: 8 cores with memory class 192 fails this test and passes the next, giving 2,
        // while 4 cores with 96 gives 1.
        if (cores >= 8 && memoryClass >= 256) return 3;
        if (cores >= 4 && memoryClass >= 128) return 2;
        return 1;
    }

    /**
     * 同时下载数，等于设备性能等级
     */
    public static int getDownloadConcurrency(Context context) {
        return getDeviceLevel(context);
    }
}
