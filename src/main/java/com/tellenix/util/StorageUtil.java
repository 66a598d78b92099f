/*
 * Builds per-product folders under app-specific storage. It reports free and total space in MB for
 * primary external storage, or for the data partition when that directory is missing.
 */
package com.tellenix.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储目录与空间
 */
public class StorageUtil {
    private StorageUtil() {
    }

    /**
     * 产品目录：外部存储可用时在其应用目录下，否则在内部 files 下；返回以分隔符结尾的绝对路径
     */
    public static String createProductFolder(Context context, String productType) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is then used.
        if (base == null) base = context.getFilesDir();
        File folder = new File(base, productType);
        if (!folder.exists()) folder.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return folder.getAbsolutePath() + File.separator;
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    private static StatFs statFs() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) dir = Environment.getDataDirectory();
        return new StatFs(dir.getPath());
    }

    /**
     * 可用空间，单位 MB
     */
    public static long getAvailableSize() {
        StatFs fs = statFs();
        // The product is computed in long before dividing, and integer division truncates.
        // Example: 3000 blocks of 4096 bytes is 12288000 bytes, which gives 11 rather than 11.7.
        return fs.getAvailableBlocksLong() * fs.getBlockSizeLong() / (1024 * 1024);
    }

    /**
     * 总空间，单位 MB
     */
    public static long getStorageSize() {
        StatFs fs = statFs();
        return fs.getBlockCountLong() * fs.getBlockSizeLong() / (1024 * 1024);
    }
}
