/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.download.Downloader (not served by any
 * registry): a small working downloader. It fetches the video's file over HTTP from
 *
 *     http://cm14.ccm1.play.bokecc.com/download?videoid=<videoId>&userid=<userId>
 *
 * (the CC host the app names; stubs/hosts points it at the stub server) into the given File, on
 * its own thread, reporting progress, status and failures through the DownloadListener. A resume
 * asks for the rest with "Range: bytes=<bytes on disk>-"; a 206 answer is appended, a 200 answer
 * starts the file over. A 4xx answer fails with INVALID_REQUEST; a broken transfer, a 5xx answer
 * or no answer is retried up to the reconnect limit, then fails with NETWORK_ERROR; a file that
 * cannot be written fails with PROCESS_FAIL. Progress is reported at most about once a second,
 * and the last one (the whole size) always, before FINISH.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Downloader {

    /** Not started, or reset or cancelled: start() begins the file from nothing. */
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    /** Paused, or stopped by a failure: resume() goes on from the bytes on disk. */
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    static final String DOWNLOAD_URL = "http://cm14.ccm1.play.bokecc.com/download?videoid=%s&userid=%s";
    private static final long PROGRESS_PACE_MS = 1050;

    private final File file;
    private final String videoId;
    private final String userId;
    /**
     * This stub keeps the API key but never sends it, unlike the CC SDK, which uses it to
     * authorize its requests.
     */
    private final String apiKey;
    private int reconnectLimit;
    private int timeOut = 10000;
    private volatile int status = WAIT;
    private volatile DownloadListener listener;
    private Worker worker;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = apiKey;
    }

    /** Without a file nothing can be written: start fails with PROCESS_FAIL. */
    public Downloader(String videoId, String userId, String apiKey) {
        this(null, videoId, userId, apiKey);
    }

    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
    }

    /** Connect and read timeout in milliseconds. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        synchronized (this) {
            if (status != WAIT) {
                return;
            }
            launch(false);
        }
        reportStatus(DOWNLOAD);
    }

    public void resume() {
        synchronized (this) {
            if (status != PAUSE) {
                return;
            }
            launch(true);
        }
        reportStatus(DOWNLOAD);
    }

    public void pause() {
        synchronized (this) {
            if (status != DOWNLOAD) {
                return;
            }
            stopWorker();
            status = PAUSE;
        }
        reportStatus(PAUSE);
    }

    /** Stops the download, deletes what was written and reports the cancel. */
    public void cancel() {
        synchronized (this) {
            stopWorker();
            status = WAIT;
            if (file != null) {
                file.delete();
            }
        }
        DownloadListener l = listener;
        if (l != null) {
            l.handleCancel(videoId);
        }
    }

    /** Stops any download; the next start() begins the file from nothing. */
    public synchronized void reset() {
        stopWorker();
        status = WAIT;
    }

    private void launch(boolean append) {
        status = DOWNLOAD;
        Worker previous = worker;
        worker = new Worker(append, previous);
        Thread thread = new Thread(worker, "Downloader-" + videoId);
        thread.setDaemon(true);
        worker.thread = thread;
        thread.start();
    }

    private void stopWorker() {
        if (worker != null) {
            worker.stop();
        }
    }

    private void reportStatus(int newStatus) {
        DownloadListener l = listener;
        if (l != null) {
            l.handleStatus(videoId, newStatus);
        }
    }

    String url() throws UnsupportedEncodingException {
        return String.format(DOWNLOAD_URL, URLEncoder.encode(videoId, "UTF-8"), URLEncoder.encode(userId, "UTF-8"));
    }

    /** A request the server refused (4xx). */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** The local file could not be written. */
    private static class WriteFailed extends Exception {
        WriteFailed(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }

    private class Worker implements Runnable {
        private final boolean append;
        private final Worker previous;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;
        Thread thread;
        /** When the last progress report went out; 0 while there was none. */
        private long lastReport;
        private long startedAt;

        Worker(boolean append, Worker previous) {
            this.append = append;
            this.previous = previous;
        }

        void stop() {
            stopped = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            // the worker of an earlier start must be gone before this one writes the file
            if (previous != null && previous.thread != null) {
                try {
                    previous.thread.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (file == null) {
                fail(ErrorCode.PROCESS_FAIL, "no file to write to", 0);
                return;
            }
            long done = append && file.isFile() ? file.length() : 0;
            int retries = 0;
            while (!stopped) {
                try {
                    transfer(done);
                    return;
                } catch (Refused e) {
                    fail(ErrorCode.INVALID_REQUEST, e.getMessage(), retries);
                    return;
                } catch (WriteFailed e) {
                    fail(ErrorCode.PROCESS_FAIL, e.getMessage(), retries);
                    return;
                } catch (IOException e) {
                    if (stopped) {
                        return;
                    }
                    if (retries >= reconnectLimit) {
                        fail(ErrorCode.NETWORK_ERROR, e.getMessage(), retries);
                        return;
                    }
                    retries++;
                    done = file.isFile() ? file.length() : 0;
                }
            }
        }

        private void transfer(long done) throws IOException, Refused, WriteFailed {
            HttpURLConnection conn = (HttpURLConnection) new URL(url()).openConnection();
            connection = conn;
            if (stopped) {
                return;
            }
            try {
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && done > 0) {
                    // nothing is left after the bytes on disk
                    finish(done);
                    return;
                }
                if (code >= 400 && code < 500) {
                    throw new Refused("HTTP " + code + " for video " + videoId);
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for video " + videoId);
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                }
                int length = conn.getContentLength();
                long total = length < 0 ? -1 : done + length;
                startedAt = System.currentTimeMillis();
                OutputStream out = openFile(done > 0);
                try {
                    InputStream in = conn.getInputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        write(out, buffer, n);
                        done += n;
                        if (System.currentTimeMillis() - Math.max(lastReport, startedAt) >= PROGRESS_PACE_MS) {
                            progress(done, total);
                        }
                    }
                } finally {
                    closeFile(out);
                }
                if (stopped) {
                    return;
                }
                if (total >= 0 && done < total) {
                    throw new IOException("transfer ended at " + done + " of " + total + " bytes");
                }
                finish(done);
            } finally {
                conn.disconnect();
                connection = null;
            }
        }

        private OutputStream openFile(boolean append) throws WriteFailed {
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                return new FileOutputStream(file, append);
            } catch (IOException e) {
                throw new WriteFailed(e);
            }
        }

        private void write(OutputStream out, byte[] buffer, int n) throws WriteFailed {
            try {
                out.write(buffer, 0, n);
            } catch (IOException e) {
                throw new WriteFailed(e);
            }
        }

        private void closeFile(OutputStream out) throws WriteFailed {
            try {
                out.close();
            } catch (IOException e) {
                throw new WriteFailed(e);
            }
        }

        private void progress(long done, long total) {
            lastReport = System.currentTimeMillis();
            DownloadListener l = listener;
            if (l != null && !stopped) {
                l.handleProcess(done, total, videoId);
            }
        }

        private void finish(long size) {
            // the whole size is always reported, keeping the pace of the reports before it
            long wait = lastReport + PROGRESS_PACE_MS - System.currentTimeMillis();
            if (lastReport > 0 && wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            progress(size, size);
            synchronized (Downloader.this) {
                if (stopped) {
                    return;
                }
                status = FINISH;
            }
            reportStatus(FINISH);
        }

        private void fail(ErrorCode code, String message, int retries) {
            synchronized (Downloader.this) {
                if (stopped) {
                    return;
                }
                status = PAUSE;
            }
            DownloadListener l = listener;
            if (l != null) {
                l.handleException(new DreamwinException(code, message), retries);
            }
        }
    }
}
