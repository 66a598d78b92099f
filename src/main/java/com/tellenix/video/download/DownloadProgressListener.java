/*
 * Adapts download SDK callbacks for one VideoDownloadInfo: each callback updates that info's
 * status, progress, sizes or error and then forwards it to a DownloadEventListener. Progress
 * reports are throttled by a minimum interval chosen from the concurrency level, and the same
 * throttle window is used to compute download speed.
 */
package com.tellenix.video.download;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.LogUtils;
import com.tellenix.video.callback.DownloadEventListener;
import com.tellenix.video.model.VideoDownloadInfo;

public class DownloadProgressListener implements DownloadListener {
    private final VideoDownloadInfo info;
    private final DownloadEventListener listener;
    private long lastNotifyTime = -1;
    private final int intervalMs;


    public DownloadProgressListener(VideoDownloadInfo info, DownloadEventListener listener, int maxConcurrency) {
        this.info = info;
        this.listener = listener;
        // Interval per concurrency: 1 gives 1000 ms, 3 gives 500 ms, and any other value 800 ms.
        switch (maxConcurrency){
            case 1:
                intervalMs = 1000;
                break;
            case 3:
                intervalMs = 500;
                break;
            default:
                intervalMs = 800;
        }
    }

    @Override
    public void handleCancel(String videoId) {
        info.setDownloadStatus(DownloadStatus.Canceled);
        listener.onCancelNotify(info.getVideoId(),info);
    }

    @Override
    public void handleException(DreamwinException exception, int increaseRetryTimes) {
        LogUtils.logException(DownloadProgressListener.class, exception);
        info.setDownloadStatus(DownloadStatus.Error);
        info.setDreamwinException(exception);
        listener.onDownloadException(info.getVideoId(), info);
    }

    @Override
    public void handleProcess(long current, long total, String videoId) {
        long currentTime = System.currentTimeMillis();
        // Clamping to now minus 2016 ms means the first call (lastNotifyTime -1) or one after a
        // long gap passes the check and measures speed over at most 2016 ms.
        lastNotifyTime = Math.max(lastNotifyTime, currentTime - 2016);// 计算间隔最多按2016ms
        if (currentTime - lastNotifyTime >= intervalMs) {
            // Rounded to the nearest percent: 335 of 1000 bytes gives 33.5 + 0.5, truncated to 34.
            int progress = (int) (current * 100.0 / total + 0.5);
            // Milliseconds, so the speed is bytes per second for intervals under a second too.
            long costTime = currentTime - lastNotifyTime;

            long incrementSize = current  - info.getCurrentFileSize();
            // Bytes gained since the last report, scaled to per second: 400000 bytes over 800 ms
            // gives 400000 * 1000 / 800 = 500000; a zero gap is treated as 1 ms.
            info.setDownloadSpeed((info.getCurrentFileSize() == current ? 0 : incrementSize) * 1000 / (costTime == 0 ? 1 : costTime));
            info.setProgress(progress);
            info.setCurrentFileSize(current);
            info.setFileSize(total);

            LogUtils.log(info.getTitle(), "progress:" + progress);
            lastNotifyTime = currentTime;
            listener.onProgressChange(info.getVideoId(), info);
        }
    }

    @Override
    public void handleStatus(String videoId, int statusCode) {
        // An Error status is kept; later status codes from the SDK don't overwrite it.
        if(info.getDownloadStatus() == DownloadStatus.Error)
            return;
        DownloadStatus status = DownloadStatus.convertFromStatusCode(statusCode);
        // A Finished code with progress under 90 percent is recorded as Error instead.
        if(status == DownloadStatus.Finished && info.getProgress() < 90){
            status = DownloadStatus.Error;
        }
        info.setDownloadStatus(status);

        listener.onStatusChange(info.getVideoId(), status, info);
        LogUtils.print("VideoDownloadQueue  VideoDownloadListener  handleStatus",info.toString());

    }

}
