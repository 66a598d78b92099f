/*
 * Singleton that tracks downloads by video id in two sorted concurrent maps, one of
 * VideoDownloadInfo state and one of DownloadTask objects, and moves them through join, pause,
 * resume, retry and cancel. Each change goes through notifyStatus or notifyProgress, which post
 * listener callbacks to the main thread and hand the info to a VideoDownloadQueue. Callbacks from
 * DownloadProgressListener come back through the DownloadEventListener methods, and app and host
 * lifecycle hooks map onto pauseAll, retryOrResumeAll or cancelAll. setApplication must run before
 * the first getInstance, since the constructor reads the main looper and download concurrency from
 * that Application.
 */
package com.tellenix.video.download;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.download.Downloader;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.enumerate.JoinDownloadHubStatus;
import com.tellenix.util.DeviceUtils;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.StorageUtil;
import com.tellenix.util.ToastUtils;
import com.tellenix.video.callback.DownloadCallback;
import com.tellenix.video.callback.DownloadControl;
import com.tellenix.video.callback.DownloadEventListener;
import com.tellenix.video.callback.DownloadHub;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.util.VideoFileUtils;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class VideoDownloadManager implements DownloadHub, DownloadEventListener, DownloadControl {
    public static final String TAG = "VideoDownloadManager";
    /**
     * Passed to each DownloadProgressListener, where it picks the progress reporting interval.
     */
    final int maxDownloads;
    private final VideoDownloadQueue downloadQueue;
    private final Handler mainHandler;
    private VideoDBManager dbManager;
    private static Application appContext;

    /**
     * Keyed by video id; ConcurrentSkipListMap keeps keys sorted, so every loop over values runs
     * in video-id order and tolerates entries being removed meanwhile.
     */
    Map<String, VideoDownloadInfo> downloadInfos = new ConcurrentSkipListMap<>();
    Map<String, DownloadTask> downloadTasks = new ConcurrentSkipListMap<>();
    private static volatile VideoDownloadManager instance;

    /**
     * Iterated inside Runnables posted to mainHandler, while adds and removes happen on whatever
     * thread calls them.
     */
    final List<DownloadStatusListener> progressListeners = new ArrayList<>();
    final List<com.tellenix.video.listener.DownloadCallback> dataCallbacks = new ArrayList<>();

    public static void setApplication(Application application){
        appContext = application;
    }

    private VideoDownloadManager() {
        super();
        dbManager = VideoDBManager.getInstance();
        downloadQueue = new VideoDownloadQueue(appContext, this, dbManager);
        mainHandler = new Handler(appContext.getMainLooper());
        maxDownloads = DeviceUtils.getDownloadConcurrency(appContext);
        VideoFileUtils.init();
    }

    /**
     * instance is volatile, so this double-checked lock publishes a fully built manager.
     */
    public static VideoDownloadManager getInstance() {
        if(instance == null){
            synchronized (VideoDownloadManager.class){
                if(instance == null){
                    instance = new VideoDownloadManager();
                }
            }
        }
        return instance;
    }

    public JoinDownloadHubStatus joinDownloadHub(OriginalVideoBean videoBean) {
        // Shares the class lock with pause and cancel, so finding, creating and starting one entry
        // doesn't interleave with them.
        synchronized (VideoDownloadManager.class){
            if(videoBean == null) {
                ToastUtils.show(JoinDownloadHubStatus.Failed.getStr());
                return JoinDownloadHubStatus.Failed;
            }
            VideoDownloadInfo downloadInfo = downloadInfos.get(videoBean.getPolyvId());
            boolean tracked = downloadInfo != null;
            // An entry not yet tracked gets a fresh info that is stored before the checks below.
            if(!tracked){
                downloadInfo = VideoDownloadInfo.create(videoBean);
                downloadInfos.put(videoBean.getPolyvId(), downloadInfo);
            }

            if(downloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
                ToastUtils.show(JoinDownloadHubStatus.HasDownloaded.getStr());
                return JoinDownloadHubStatus.HasDownloaded;
            }

            // Threshold in the units StorageUtils reports; an info made here is dropped so a
            // refused download leaves no entry behind; one tracked before is kept.
            if(getAvailableMemory() < 300){
                if(!tracked) downloadInfos.remove(downloadInfo.getVideoId());
                ToastUtils.show(JoinDownloadHubStatus.NotEnoughMemory.getStr());
                return JoinDownloadHubStatus.NotEnoughMemory;
            }

            // Success means the entry was marked Waiting and handed to the queue through
            // notifyStatus; nothing in this class starts a task directly.
            startDownload(videoBean, downloadInfo);
        }
        return JoinDownloadHubStatus.Success;
    }


    private void startDownload(OriginalVideoBean videoBean, VideoDownloadInfo downloadInfo) {
        // Reuses a task already created for this id, which keeps its DownloadProgressListener
        // bound to the info it was built with.
        DownloadTask task = downloadTasks.get(videoBean.getPolyvId());
        if(task == null){
            task = DownloadTask.createFromBean(videoBean);
            task.setDownloadListener(new DownloadProgressListener(downloadInfo, this, maxDownloads));
            downloadTasks.put(downloadInfo.getVideoId(), task);
        }
        // A task left in Error is reset before the entry goes back to Waiting.
        if(downloadInfo.getDownloadStatus() == DownloadStatus.Error)
            task.reset();
        downloadInfo.setDownloadStatus(DownloadStatus.Waiting);
        notifyStatus("performDownload", downloadInfo);
        if(TextUtils.isEmpty(downloadInfo.getImgUrl())){
            downloadInfo.downloadImageUrlAgaing();
        }
    }

    public void loadSavedDownloads() {
        // Entries read from the database replace any in-memory entry with the same video id.
        List<VideoDownloadInfo> unfinishedDownloads = VideoDBManager.getInstance().getUnfinishedDownloads();
        if(!ListUtils.isEmpty(unfinishedDownloads)){
            for(VideoDownloadInfo downloadInfo : unfinishedDownloads){
                downloadInfos.put(downloadInfo.getVideoId(), downloadInfo );

            }
        }
        // The snapshot is taken on the calling thread, so callbacks see the map as it was here,
        // not when the Runnable runs.
        final List<VideoDownloadInfo> loaded = new ArrayList<>(downloadInfos.values());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i<dataCallbacks.size(); i++){
                    dataCallbacks.get(i).onLoaded(loaded);
                }
            }
        });
    }

    public void addProgressListener(DownloadStatusListener listener){
        progressListeners.add(listener);
    }

    @Override
    public void addStatusListener(DownloadStatusListener listener) {
        addProgressListener(listener);
    }

    @Override
    public void removeStatusListener(DownloadStatusListener listener) {
        removeProgressListener(listener);
    }

    @Override
    public void addDataCallback(com.tellenix.video.listener.DownloadCallback callback) {
        dataCallbacks.add(callback);
    }

    @Override
    public void removeDataCallback(com.tellenix.video.listener.DownloadCallback callback) {
        dataCallbacks.remove(callback);
    }

    @Override
    public void startDownload(OriginalVideoBean videoBean) {
        joinDownloadHub(videoBean);
    }

    @Override
    public void pauseDownload(String videoId) {
        pause(videoId);
    }

    @Override
    public void resumeDownload(OriginalVideoBean videoBean) {
        resume(videoBean);
    }

    @Override
    public void retryDownload(OriginalVideoBean videoBean) {
        retry(videoBean);
    }

    @Override
    public void cancelDownload(String videoId) {
        cancel(videoId);
    }

    @Override
    public void startAll() {
        retryOrResumeAll();
    }

    @Override
    public void onAppExit() {
        // This hook, like onCrash, onAppPause and the host background, stop and low-memory hooks,
        // pauses rather than cancels; onAppDestroy is the one that cancels and deletes.
        pauseAll();
    }

    @Override
    public void onCrash() {
        pauseAll();
    }

    @Override
    public long getFreeSpace() {
        // getAvailableMemory is in MB (as StorageUtil reports); the screens show bytes
        return getAvailableMemory() * 1024 * 1024;
    }

    public void addQueueListener(DownloadCallback callback){
        downloadQueue.listeners.add(callback);
    }

    public void notifyCanceled(final VideoDownloadInfo downloadInfo){
        // Unlike notifyStatus, this reaches only the progress listeners; the queue and data
        // callbacks are not told, and DeleteDownloadTask uses it for finished downloads.
        downloadInfo.setDownloadStatus(DownloadStatus.Canceled);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i<progressListeners.size(); i++){
                    progressListeners.get(i).onStatusChange(downloadInfo.getVideoId(), downloadInfo.getDownloadStatus(), downloadInfo);
                }
            }
        });
    }

    public void pause(String videoId) {
        synchronized (VideoDownloadManager.class){
            VideoDownloadInfo downloadInfo = downloadInfos.get(videoId);
            if(downloadInfo != null) {
                DownloadTask task = downloadTasks.get(downloadInfo.getVideoId());
                // 200: 任务正在下载
                if(task != null && task.getStatus() == Downloader.DOWNLOAD)task.pause();
                // The SDK pause is issued only for a task in Downloader.DOWNLOAD state, but the
                // status becomes Paused regardless, so a Waiting entry with no running task is
                // paused too.
                downloadInfo.setDownloadStatus(DownloadStatus.Paused);
                notifyStatus("pause",downloadInfo);
            }
        }
    }

    @Override
    public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info) {
        notifyStatus("handleDownloadActionStatusChange", info);
    }

    public void notifyStatus(String action, final VideoDownloadInfo downloadInfo){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status listeners get the changed entry; data callbacks get a fresh list of all
                // tracked entries, with 0 as the first argument every time.
                for(int i = 0; i<progressListeners.size(); i++){
                    progressListeners.get(i).onStatusChange(downloadInfo.getVideoId(), downloadInfo.getDownloadStatus(), downloadInfo);
                }
                List<VideoDownloadInfo> infos = new ArrayList<>(downloadInfos.values());
                for(int i = 0; i<dataCallbacks.size(); i++){
                    dataCallbacks.get(i).onChanged(0, infos);
                }
            }
        });
        // These two calls run on the calling thread, possibly before the posted Runnable has run.
        downloadQueue.postDownloadInfo(action, downloadInfo);
        downloadQueue.scheduleRefresh();
    }

    public void removeProgressListener(DownloadStatusListener listener){
        progressListeners.remove(listener);
    }

    public void removeQueueListener(DownloadCallback callback){
        downloadQueue.listeners.remove(callback);
    }

    public void resume(OriginalVideoBean videoBean) {
        VideoDownloadInfo downloadInfo = downloadInfos.get(videoBean.getPolyvId());
        // A missing entry gets an info that is never put in downloadInfos; with no task it only
        // supplies the id, and joinDownloadHub builds and stores its own.
        if( downloadInfo == null){
            downloadInfo = VideoDownloadInfo.create(videoBean);
        }
        DownloadTask task = downloadTasks.get(downloadInfo.getVideoId());
        if(task == null){
            joinDownloadHub(videoBean);
        }else {
            // With a task present, resuming is only a status change to Waiting passed on through
            // notifyStatus; this path takes no lock.
            downloadInfo.setDownloadStatus(DownloadStatus.Waiting);
            notifyStatus("resume",downloadInfo);
        }
    }

    public void cancel(String videoId) {
        synchronized (VideoDownloadManager.class){
            VideoDownloadInfo downloadInfo = downloadInfos.get(videoId);
            if(downloadInfo != null) {
                // The SDK task is cancelled before both maps drop the id, then the file named by
                // the title and the database row are deleted; listeners still get the info, now
                // Canceled.
                DownloadTask task = downloadTasks.get(videoId);
                if (task != null)task.cancel();
                downloadInfos.remove(videoId);
                downloadTasks.remove(videoId);
                downloadInfo.setDownloadStatus(DownloadStatus.Canceled);
                DownloadPathUtils.deleteFile(downloadInfo.getTitle());
                dbManager.deleteDownloadInfo(videoId);
                notifyStatus("cancel",downloadInfo);
            }
        }
    }


    public void notifyProgress(String action, final VideoDownloadInfo downloadInfo){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i<progressListeners.size(); i++){
                    progressListeners.get(i).onProgressChange(downloadInfo.getVideoId(), downloadInfo);
                }
            }
        });
        // Progress goes to the queue too, but unlike notifyStatus no refresh is scheduled.
        downloadQueue.postDownloadInfo(action, downloadInfo);
    }

    public int getMaxConcurrentDownloads() {
        // Example: a storage size of 1000 gives 1000 / 200 - 1 = 4; 300 gives 0, and anything
        // below 0 is clamped to 0.
        int maxAmount = (int) (StorageUtil.getStorageSize() / 200) - 1;
        return maxAmount <= 0 ? 0 : maxAmount;
    }

    public void retry(OriginalVideoBean videoBean) {
        VideoDownloadInfo downloadInfo = downloadInfos.get(videoBean.getPolyvId());
        if(downloadInfo == null){
            LogUtils.print(TAG, "downloadinfo==null:must case of memorey not enough");
        }else {
            // After more than five retries the user is only warned when the file still exists; the
            // retry goes ahead either way and the count keeps rising.
            if(downloadInfo.getErrorRetryTimes() > 5){
                if(DownloadPathUtils.fileExists(videoBean.getTitle())){
                    ToastUtils.show("下载错误，请删除视频文件后，重试");
                }
            }
            downloadInfo.addErrorRetryTimes();
            LogUtils.print(TAG, "errorRetryTimes:"+downloadInfo.getErrorRetryTimes());
        }

        // Runs even when no info was found, so joinDownloadHub may then create a new entry,
        // subject to its memory check.
        DownloadTask task = downloadTasks.get(videoBean.getPolyvId());
        if(task != null)task.reset();

        joinDownloadHub(videoBean);
    }

    @Override
    public void onProgressChange(String videoId, VideoDownloadInfo info) {
        notifyProgress("handleDownloadActionProgressChange", info);
    }

    @Override
    public JoinDownloadHubStatus onJoinRequest(OriginalVideoBean videoBean) {
        return joinDownloadHub(videoBean);
    }

    public void pauseAll() {
        // Only Downloading and Waiting entries are paused; every other status is left untouched.
        for (VideoDownloadInfo downloadInfo: downloadInfos.values()) {
            switch (downloadInfo.getDownloadStatus()){
                case Downloading:
                case Waiting:
                    pause(downloadInfo.getVideoId());
                    break;
            }
        }
        downloadQueue.cancelPending();
    }

    @Override
    public void onDownloadException(String videoId, VideoDownloadInfo info) {
        notifyStatus("handleDownloadActionException", info);
    }

    public void retryOrResumeAll(){
        for (VideoDownloadInfo downloadInfo: downloadInfos.values()) {
            if(downloadInfo != null){
                // Paused entries go through resume and Error entries through retry, which adds to
                // their retry count; any other status is skipped.
                switch (downloadInfo.getDownloadStatus()){
                    case Paused:
                        resume(OriginalVideoBean.create(downloadInfo));
                        break;
                    case Error:
                        retry(OriginalVideoBean.create(downloadInfo));
                        break;
                }
            }
        }
    }

    @Override
    public void onCancelRequest(OriginalVideoBean videoBean) {
        cancel(videoBean.getPolyvId());
    }

    @Override
    public void onCancelNotify(String videoId, VideoDownloadInfo info) {
        notifyStatus("handleDownloadActionCancel", info);
    }

    public void cancelAll() {
        // Removing entries while iterating is allowed by ConcurrentSkipListMap's weakly consistent
        // iterator; each cancel deletes the file and database row, so this wipes every tracked
        // download.
        for (VideoDownloadInfo downloadInfo: downloadInfos.values()) {
            cancel(downloadInfo.getVideoId());
        }
        downloadQueue.cancelPending();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i<dataCallbacks.size(); i++){
                    dataCallbacks.get(i).onCleared();
                }
            }
        });
    }

    @Override
    public void onPauseRequest(OriginalVideoBean videoBean) {
        pause(videoBean.getPolyvId());
    }

    public void onAppPause(){
        pauseAll();
    }

    @Override
    public void onResumeRequest(OriginalVideoBean videoBean) {
        resume(videoBean);
    }

    public void onAppResume(){
        retryOrResumeAll();
    }

    @Override
    public void onRetryRequest(OriginalVideoBean videoBean) {
        retry(videoBean);
    }

    public void onAppDestroy(){
        cancelAll();
    }

    @Override
    public void onHostBackground() {
        pauseAll();
    }

    @Override
    public void onHostForeground() {
        // Returning to the foreground, like onAppResume and startAll, resumes Paused entries and
        // retries Error ones.
        retryOrResumeAll();
    }

    @Override
    public void onHostStop() {
        pauseAll();
    }

    @Override
    public void onHostLowMemory() {
        pauseAll();
    }

    /**
     * The downloads not finished yet, oldest first.
     */
    public List<VideoDownloadInfo> getUnfinishedDownloads() {
        // Keeps entries that are neither Finished nor Canceled, in the map's video-id key order.
        List<VideoDownloadInfo> infos = new ArrayList<>();
        for (VideoDownloadInfo info : downloadInfos.values()) {
            if (info.getDownloadStatus() != DownloadStatus.Finished && info.getDownloadStatus() != DownloadStatus.Canceled) {
                infos.add(info);
            }
        }
        return infos;
    }

    public int getActiveTaskCount() {
        // Counts the queue's running downloaders, not the tasks held in downloadTasks.
        return downloadQueue.runningDownloaders.size();
    }

    /**
     * Free space in MB minus what every tracked download still owes, never below 0.
     */
    public long getAvailableMemory() {
        long  availableMemory = StorageUtil.getAvailableSize();
        Collection<VideoDownloadInfo> downloadInfos = this.downloadInfos.values();
        for(VideoDownloadInfo downloadInfo : downloadInfos){
            // Each download subtracts its remaining bytes in whole MB, truncated: 500 MB total
            // with 100 MB done subtracts 400, so 2000 available becomes 1600, and 1.5 MB remaining
            // subtracts only 1.
            availableMemory -= (downloadInfo.getFileSize() - downloadInfo.getCurrentFileSize()) / (1024 * 1024);
        }
        return Math.max(0, availableMemory);
    }

}
