/*
 * Runs CC video downloads a few at a time and reports their state to registered callbacks. It
 * shares the downloadInfos and downloadTasks maps of VideoDownloadManager, and finds a task's info
 * by the task's polyvId. One on-demand HandlerThread runs both the file and database work from
 * postDownloadInfo and the refresh passes from scheduleRefresh, in post order. Listener callbacks
 * always go to the main looper. A pass drops stopped runners, starts or resumes the oldest
 * eligible task below maxConcurrent, stops the service when nothing runs, then notifies listeners
 * of changes.
 */
package com.tellenix.video.download;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.util.LogUtils;
import com.tellenix.util.DeviceUtils;
import com.tellenix.video.callback.DownloadCallback;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.DownloadFileCache;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.util.VideoEncryptor;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 视频下载队列
 */
public class VideoDownloadQueue {
    public static final String TAG = "VideoDownloadQueue";
    private static final boolean ENABLED = true;
    private static final long REFRESH_INTERVAL = 100;
    /**
     * Tasks this queue has started or resumed, keyed by polyvId; its size is what a pass holds
     * against maxConcurrent. The concurrent map lets its key set be walked while entries are
     * removed.
     */
    Map<String, DownloadTask> runningDownloaders = new ConcurrentSkipListMap<>();
    /**
     * Only read inside runnables posted to the main looper, where each listener is called by
     * index.
     */
    List<DownloadCallback> listeners = new ArrayList<>();
    QueueRefresher refresher = new QueueRefresher();
    private static long progressInterval = 500;
    /**
     * 最大并发数
     */
    private static int maxConcurrent;
    /**
     * Carries every listener callback to the main thread.
     */
    private final Handler mainHandler;
    private final Application application;

    //按设备性能等级设置最大并发数, 等级越高并发越多
    private static void applyScreenConfig(Context context) {
        // These are static fields, so the last queue constructed sets them for all queues. Level
        // 2, for example, gives two concurrent downloads and a progressInterval of 100 × 8 = 800.
        // A level other than 1 to 3 changes nothing, so maxConcurrent stays 0 if never set, and at
        // 0 the start step starts nothing.
        int level = DeviceUtils.getDeviceLevel(context);
        switch (level) {
            case 1:
                maxConcurrent = 1;
                progressInterval = REFRESH_INTERVAL * 12;
                break;
            case 2:
                maxConcurrent = 2;
                progressInterval = REFRESH_INTERVAL * 8;
                break;
            case 3:
                maxConcurrent = 3;
                progressInterval = REFRESH_INTERVAL * 5;
                break;
        }
    }

    private HandlerThread downloadThread;
    private volatile Handler downloadHandler;
    private boolean paused;
    private final VideoDownloadManager downloadRepository;
    private final VideoDBManager dbHelper;

    VideoDownloadQueue(Application application, VideoDownloadManager downloadRepository, VideoDBManager dbHelper) {
        // The device settings are applied first; the worker thread is not made here but on the
        // first post or refresh.
        applyScreenConfig(application);
        this.application = application;
        this.downloadRepository = downloadRepository;
        this.dbHelper = dbHelper;
        mainHandler = new Handler(application.getMainLooper());
    }

    /**
     * Returns at once; the database write and file work run later on the download thread, in post
     * order. Whether the info is Finished is read now, as the info is shared and may have changed
     * by the time its post runs.
     */
    public void postDownloadInfo(final String key, final VideoDownloadInfo info) {
        ensureWorkerThread();
        final boolean finishedWhenPosted = info.getDownloadStatus() == DownloadStatus.Finished;
        //在下载线程中操作, 转发至下载线程时注意保留info参数.
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                handleDownloadInfo(key, info, finishedWhenPosted);
            }
        });
    }

    void notifyInfoChanged(final List<VideoDownloadInfo> infos) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and hands the same list to each listener in turn.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCompletedChanged(infos);
                }
            }
        });
    }

    public void setPaused(boolean shouldPause) {
        this.paused = shouldPause;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Double-checked creation of the single worker thread; the volatile downloadHandler is set
     * last, so a thread that sees it set sees the started thread too.
     */
    public void ensureWorkerThread() {
        if (downloadHandler == null) {
            // Locks on the class object, so creation is serialised across all instances, though
            // each instance still gets its own thread.
            synchronized (VideoDownloadQueue.class) {
                if (downloadHandler == null) {
                    downloadThread = new HandlerThread("VideoDownloadQueue");
                    downloadThread.start();
                    downloadHandler = new Handler(downloadThread.getLooper());
                }
            }
        }
    }

    /**
     * Runs on the download thread. A Canceled info deletes the file and cache entry and is not
     * saved; every other status is saved, and Finished is cached first. Only the post that was
     * made Finished encrypts, so the in-place scrambling runs once for a download.
     */
    public void handleDownloadInfo(final String key, VideoDownloadInfo downloadInfo, boolean finishedWhenPosted) {
        // A null info is dropped, with no save.
        if (downloadInfo == null) return;
        //需要改变数据库里的数据的状态
        boolean shouldUpdateInfo = true;
        // Downloading, Paused, Error and any status without a case, such as Waiting, go straight
        // to the save below.
        switch (downloadInfo.getDownloadStatus()) {
            case Canceled:
                // The file is found by title, while the cache entry is removed by video id.
                DownloadPathUtils.deleteVideoFile(downloadInfo.getTitle());
                //删除缓存的数据
                DownloadFileCache.getInstance().remove(downloadInfo.getVideoId());
                shouldUpdateInfo = false;//不需要存入数据库
                break;
            case Downloading:
                break;
            case Paused:
                break;
            case Error:
                break;
            case Finished:
                // A failed encryption is only logged; the info is still cached and saved as
                // Finished.
                try {
                    //执行加密操作
                    if (finishedWhenPosted) VideoEncryptor.encrypt(downloadInfo.getTitle());
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
                //加入文件缓存
                DownloadFileCache.getInstance().add(downloadInfo);
                break;
        }
        if (shouldUpdateInfo) {
            dbHelper.saveDownloadInfo(downloadInfo);
            LogUtils.verbose(TAG + " " + key + " updateDownloadInfo " + System.currentTimeMillis(), downloadInfo.toString());
        }
    }

    void notifyActiveCount(final List<VideoDownloadInfo> infos) {
        int activeCount = 0;
        // Counts Waiting or Downloading infos across the whole repository map, not just the list
        // passed in, on the calling thread. Null values are skipped. For example, Waiting,
        // Downloading and Paused entries give 2.
        for (VideoDownloadInfo downloadInfo : downloadRepository.downloadInfos.values()) {
            if (downloadInfo != null) {
                boolean active = downloadInfo.getDownloadStatus() == DownloadStatus.Waiting;
                active |= downloadInfo.getDownloadStatus() == DownloadStatus.Downloading;
                if (active) {
                    activeCount++;
                }
            }
        }

        final int finalActiveCount = activeCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onDownloadingChanged(finalActiveCount, infos);
                }
            }
        });
    }

    public void scheduleRefresh() {
        // Each call queues one refresh pass behind any earlier posts; the pass does not queue
        // another pass itself.
        ensureWorkerThread();
        downloadHandler.post(refresher);
    }


    public void cancelPending() {
        // Drops every queued listener post and every queued file, database or refresh job. It
        // expects the worker thread to exist already, because downloadHandler is read without a
        // check.
        mainHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
    }

    void notifyQueueFinished() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onQueueFinished();
                }
            }
        });
    }

    /**
     * One shared instance is posted for each refresh. A run snapshots the running infos, changes
     * the running set, then compares the before and after lists to decide which callbacks to post.
     */
    private class QueueRefresher implements Runnable {
        /**
         * 只有所有下载都为Finished状态时才调用回调的onQueueFinished方法
         */
        private void notifyIfAllFinished() {
            // An empty map never reaches the return, so the queue is also reported finished when
            // no infos remain.
            Collection<VideoDownloadInfo> infos = downloadRepository.downloadInfos.values();
            for (VideoDownloadInfo downloadInfo : infos) {
                if (downloadInfo.getDownloadStatus() != DownloadStatus.Finished) {
                    return;
                }
            }
            notifyQueueFinished();
        }

        /**
         * 将状态为Finished，或者Canceled的任务从队列中删除
         */
        private void removeFinishedTasks() {
            List<String> removes = new ArrayList<>();
            Map<String, VideoDownloadInfo> infos = downloadRepository.downloadInfos;
            for (VideoDownloadInfo info : infos.values()) {
                if (info.getDownloadStatus() == DownloadStatus.Finished ||
                        info.getDownloadStatus() == DownloadStatus.Canceled
                        ) {
                    removes.add(info.getVideoId());
                }
            }
            for (String videoId : removes) {
                infos.remove(videoId);
                downloadRepository.downloadInfos.remove(videoId);
                downloadRepository.downloadTasks.remove(videoId);
                runningDownloaders.remove(videoId);
            }
        }

        @Override
        public void run() {
            try {
                // Holds the infos of the runners before this pass; runners whose info is gone are
                // left out.
                List<VideoDownloadInfo> ft = new ArrayList<>();
                for (String key : runningDownloaders.keySet()) {
                    VideoDownloadInfo downloadInfo = downloadRepository.downloadInfos.get(key);
                    if (downloadInfo != null) {
                        ft.add(downloadInfo);
                    }
                }
                // Stopped runners are dropped first, so their slots can be refilled by the start
                // step in this same pass.
                removeStoppedRunners();
                startPendingDownloads();
                logQueueStatus();
                // With nothing running after the start step, the service is stopped and the
                // pending listener posts are cleared.
                if (runningDownloaders.isEmpty()) {
                    stopDownloadService();
                }
                // Runs the same lookup after the changes, to compare with the earlier list.
                List<VideoDownloadInfo> t = new ArrayList<>();
                for (String key : runningDownloaders.keySet()) {
                    VideoDownloadInfo downloadInfo = downloadRepository.downloadInfos.get(key);
                    if (downloadInfo != null) {
                        t.add(downloadInfo);
                    }
                }
                // A failure while notifying is only logged and the service keeps running; a
                // failure earlier in the pass stops the service in the outer catch.
                try {
                    notifyIfListChanged(ft, t);
                    notifyIfProgressChanged(ft, t);
                    notifyIfAllFinished();
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e);
                stopDownloadService();
            }
        }

        @NonNull
        private void startPendingDownloads() {
            // At most one task is started or resumed per pass, because the loop breaks after the
            // first one.
            if (runningDownloaders.size() < maxConcurrent) {
                List<String> removeKeys = new ArrayList<>();
                //判断任务的状态
                Map<String, DownloadTask> tasks = downloadRepository.downloadTasks;
                Map<String, VideoDownloadInfo> infos = downloadRepository.downloadInfos;
                Collection<DownloadTask> collectionTasks = tasks.values();
                DownloadInfoComparator comparator = new DownloadInfoComparator();
                List<Pair<VideoDownloadInfo, DownloadTask>> sortableTasks =
                        new ArrayList<>(tasks.size());
                for (DownloadTask task : collectionTasks) {
                    // Each task is paired with the info stored under its polyvId; the info gives
                    // the sort key and the app-side status.
                    sortableTasks.add(new Pair<>(infos.get(task.getPolyvId()), task));
                }
                // Sorts by oldest creation time first, so downloads queued earlier get a slot
                // first.
                Collections.sort(sortableTasks, comparator);
                for (Pair<VideoDownloadInfo, DownloadTask> pair : sortableTasks) {
                    VideoDownloadInfo info = pair.first;
                    DownloadTask downloader = pair.second;
                    boolean needBreak = true;
                    // The SDK status picks the action and the info's status gates it. Trace with A
                    // Finished, B Waiting whose info is Paused, and C Waiting whose info is
                    // Waiting, in that order: A's key is marked for removal, B is skipped, C is
                    // started and the loop ends.
                    switch (downloader.getDownloadStatus()) {
                        case Waiting:
                            //下载信息未被暂停时才启动
                            boolean notGoing = info.getDownloadStatus() != DownloadStatus.Paused;
                            if (notGoing) {
                                runningDownloaders.put(downloader.getPolyvId(), downloader);
                                downloader.start();
                            } else {
                                needBreak = false;
                            }
                            break;
                        case Paused:
                            //下载信息处于等待状态时才恢复
                            if (info.getDownloadStatus() == DownloadStatus.Waiting) {
                                runningDownloaders.put(downloader.getPolyvId(), downloader);
                                downloader.resume();
                            } else {
                                needBreak = false;
                            }
                            break;
                        default:
                            // Downloading and any other status without a case leave the task in
                            // place, and the loop goes on.
                            needBreak = false;
                            break;
                        case Finished:
                        case Canceled:
                        case Error:
                            // Ended tasks leave downloadTasks after the loop; removeStoppedRunners
                            // takes them out of runningDownloaders because their status is not
                            // Downloading.
                            removeKeys.add(downloader.getPolyvId());
                            needBreak = false;
                            break;
                    }
                    if (needBreak) {
                        break;
                    }
                }
                for (String key : removeKeys) {
                    tasks.remove(key);
                }
            }
        }

        class DownloadInfoComparator implements Comparator<Pair<VideoDownloadInfo, DownloadTask>> {
            public int compareByCreateTime(Pair<VideoDownloadInfo, DownloadTask> lhs,
                                           Pair<VideoDownloadInfo, DownloadTask> rhs) {
                // Long.compare gives ascending order without the overflow that subtracting two
                // timestamps could cause.
                return Long.compare(lhs.first.getCreateTimeStamp(), rhs.first.getCreateTimeStamp());
            }

            @Override
            public int compare(Pair<VideoDownloadInfo, DownloadTask> lhs,
                               Pair<VideoDownloadInfo, DownloadTask> rhs) {
                return compareByCreateTime(lhs, rhs);
            }
        }

        private void removeStoppedRunners() {
            // Compares the SDK's raw status code with Downloading's code, so waiting, paused,
            // ended and failed runners all give up their slot.
            Collection<DownloadTask> infos = runningDownloaders.values();
            List<String> removedKeys = new ArrayList<>();
            for (DownloadTask downloader : infos) {
                //如果不是正在下载状态
                if (downloader.getStatus() != DownloadStatus.Downloading.getStateCode()) {
                    removedKeys.add(downloader.getPolyvId());
                }
            }
            for (String key : removedKeys) {
                runningDownloaders.remove(key);
            }
        }

        private void logQueueStatus() {
            LogUtils.info(TAG,
                    "==================下载线程队列刷新===================="
                            + System.currentTimeMillis());
            LogUtils.info(TAG, "mRunningVideoDownloaderMap.size:" + runningDownloaders.size() + "-------------------");
            LogUtils.debug(TAG, "mDownloadTaskMap.size:" + downloadRepository.downloadTasks.size() + "----------------");
        }

        /**
         * Stops the service and clears pending listener posts; nothing here starts it again. The
         * download thread's posts still run: one may save a download that finished during this
         * pass.
         */
        private void stopDownloadService() {
            mainHandler.removeCallbacksAndMessages(null);
            VideoDownloadService.stop(application);
        }

        private void notifyIfProgressChanged(List<VideoDownloadInfo> lastList, List<VideoDownloadInfo> newList) {
            // Sums progress over each list, skipping nulls. For example, A at 40 and B at 10 give
            // 50 before, and A alone at 45 gives 45 after, so a change is posted.
            int lastProgressSum = 0;
            for (int i = 0; i < lastList.size(); i++) {
                VideoDownloadInfo info = lastList.get(i);
                if (info != null) {
                    lastProgressSum += info.getProgress();
                }
            }
            int newProgressSum = 0;
            for (int i = 0; i < newList.size(); i++) {
                if (newList.get(i) != null)
                    newProgressSum += newList.get(i).getProgress();
            }
            //如果进度有变化或者列表有变化时再通知
            if (lastProgressSum != newProgressSum || !lastList.containsAll(newList)) {
                // Also posts when the new list holds an info that is missing from the old one,
                // even if the sums match.
                notifyInfoChanged(newList);
            }
        }

        private void notifyIfListChanged(List<VideoDownloadInfo> lastList, List<VideoDownloadInfo> newList) {
            //如果列表有变化才通知外界列表有变化
            if (!lastList.containsAll(newList) || !newList.containsAll(lastList)) {
                notifyActiveCount(newList);
            }
        }

        private void logInfo(VideoDownloadInfo downloadInfo) {
            LogUtils.info(TAG, downloadInfo.toString());
        }
    }
}
