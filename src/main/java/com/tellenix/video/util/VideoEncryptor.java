package com.tellenix.video.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Protects a downloaded video so other players cannot open it: the head of the file is scrambled
 * in place when the download finishes. decrypt gives a playable copy for the app's own player.
 */
public class VideoEncryptor {
    /**
     * Only the first HEAD_SIZE bytes are scrambled; the rest of the file stays as downloaded.
     */
    static final int HEAD_SIZE = 1024;
    /**
     * XOR with a single byte is its own inverse, so the same xor both scrambles and restores.
     */
    private static final byte KEY = (byte) 0x5A;

    /**
     * Scrambles the head of the downloaded file of this title in place.
     */
    public static void encrypt(String title) throws IOException {
        File file = DownloadPathUtils.getVideoFile(title);
        if (!file.exists()) {
            throw new IOException("no file for " + title);
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // Files shorter than HEAD_SIZE are scrambled whole; an empty file reads and writes
            // nothing. The cast is safe because the value is at most 1024.
            int length = (int) Math.min(HEAD_SIZE, raf.length());
            byte[] head = new byte[length];
            raf.readFully(head);
            xor(head, length);
            raf.seek(0);
            raf.write(head);
        } finally {
            raf.close();
        }
    }

    /**
     * Writes a playable copy of the downloaded file of this title and returns its path.
     */
    public static String decrypt(String title) throws IOException {
        File source = DownloadPathUtils.getVideoFile(title);
        // Always the same target file, so each decrypt overwrites the copy made by the previous
        // one.
        File target = VideoFileUtils.getPlayFile();
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[64 * 1024];
            int read;
            boolean head = true;
            while ((read = in.read(buffer)) != -1) {
                // Only the first buffer is unscrambled, up to HEAD_SIZE bytes; every later buffer
                // is copied unchanged.
                if (head) {
                    xor(buffer, Math.min(HEAD_SIZE, read));
                    head = false;
                }
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return target.getAbsolutePath();
    }

    private static void xor(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (data[i] ^ KEY);
        }
    }
}
