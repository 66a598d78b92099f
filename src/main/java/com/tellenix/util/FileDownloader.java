/*
 * Downloads one URL into folder/fileName using ContentLoader's shared OkHttpClient. It writes to a
 * ".tmp" sibling first and renames that over the target only after the whole body has been read.
 * Progress and speed are reported after each read when the length is known. Each path ends with a
 * single onSuccess or onFailure call, and the call blocks the caller.
 */
package com.tellenix.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把一个 url 下载到 folder/fileName，同步执行 (在后台线程调用)，经 callback 报告进度与结果
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    public static final int ERROR_NETWORK = -1;

    private final Context context;
    private final String folder;
    private final String fileName;
    private final DownloadCallback callback;

    public FileDownloader(Context context, String folder, String fileName, DownloadCallback callback) {
        this.context = context;
        this.folder = folder;
        this.fileName = fileName;
        this.callback = callback;
    }

    public abstract static class DownloadCallback {
        /**
         * @param file           下载完成的文件
         * @param downloadedSize 下载的字节数
         */
        public abstract void onSuccess(File file, int downloadedSize);

        /**
         * @param percent     0-100
         * @param totalLength 文件总长度
         * @param rate        速度，字节/秒
         */
        public void onProgress(float percent, long totalLength, int rate) {
        }

        /**
         * @param code HTTP 状态码，网络错误时为 {@link #ERROR_NETWORK}
         */
        public void onFailure(int code) {
            // The default forwards the same code to onFailed, so a subclass overriding either one
            // receives it. Overriding onFailure without calling super skips onFailed.
            onFailed(code);
        }

        public void onFailed(int downloadSize) {
        }
    }

    public void start(String url, boolean overwrite) {
        download(url, overwrite);
    }

    /**
     * @param overwrite true 时已存在的文件被重新下载，false 时已存在即视为完成
     */
    public void download(String url, boolean overwrite) {
        File dir = new File(folder);
        if (!dir.exists()) dir.mkdirs();
        File target = new File(dir, fileName);
        // With overwrite false, an existing file is reported as done at its current length without
        // any network request.
        if (target.exists() && !overwrite) {
            callback.onSuccess(target, (int) target.length());
            return;
        }
        // Writing to a temp file leaves a previously complete target untouched until the new
        // download has fully arrived.
        File temp = new File(dir, fileName + ".tmp");
        // Stays ERROR_NETWORK if execute() throws before a response exists, so onFailure then
        // receives -1.
        int code = ERROR_NETWORK;
        try {
            Response response = ContentLoader.getInstance().getClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            try {
                code = response.code();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(code);
                    return;
                }
                // contentLength() is -1 when the server sends no length, and then no progress is
                // reported at all.
                long total = body.contentLength();
                long start = System.currentTimeMillis();
                int downloaded = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        downloaded += len;
                        if (total > 0) {
                            // Elapsed time is clamped to at least 1 ms so the rate never divides
                            // by zero. Example: 81920 bytes of an 819200-byte file after 200 ms
                            // gives percent 10.0 and a rate of 409600 bytes per second.
                            long elapsed = Math.max(1, System.currentTimeMillis() - start);
                            callback.onProgress(downloaded * 100f / total, total, (int) (downloaded * 1000L / elapsed));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // The old target is deleted first because File.renameTo can fail when the
                // destination already exists.
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) {
                    callback.onFailure(code);
                    return;
                }
                callback.onSuccess(target, downloaded);
            } finally {
                response.close();
            }
        } catch (IOException e) {
            LogUtils.w(TAG, url + " -> " + e);
            // The partial temp file is removed on an I/O error, and any earlier target stays as it
            // was.
            temp.delete();
            callback.onFailure(code);
        }
    }
}
