/*
 * Reads an input stream to its end in memory and decodes the bytes as UTF-8. The stream is closed
 * even when reading fails.
 */
package com.tellenix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    private StreamUtils() {
    }

    /**
     * 读出全部内容 (UTF-8) 并关闭流
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            // Decoding once after all bytes are gathered keeps multi-byte characters from being
            // split at buffer boundaries.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
