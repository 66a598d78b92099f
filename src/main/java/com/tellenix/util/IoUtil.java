/*
 * Copies an input stream into a file, creating missing parent folders first. The input stream is
 * closed whether or not the copy succeeds.
 */
package com.tellenix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
    private static final String TAG = "IoUtil";

    private IoUtil() {
    }

    /**
     * 把流写入文件 (覆盖)，完成后关闭两端
     *
     * @return 是否写成功；失败时记录日志，调用方可再检查文件
     */
    public static boolean copy(InputStream in, File dest) {
        File parent = dest.getParentFile();
        // The mkdirs result is not checked. If the folder is still missing, FileOutputStream
        // throws and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                out.flush();
                return true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            // A failed copy deletes dest, so no truncated file is left for callers who check the
            // file afterwards.
            dest.delete();
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
