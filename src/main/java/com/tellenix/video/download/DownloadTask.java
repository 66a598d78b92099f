/*
 * Extends the CC SDK Downloader with fixed account credentials and keeps the title handed to the
 * SDK as polyvId, the key the download queue uses for its maps. Both factory methods put the file
 * at the path DownloadPathUtils derives from a title and set three reconnects and a 20000 timeout.
 * They return the task without starting it. getDownloadStatus turns the SDK's integer status into
 * the app's DownloadStatus enum.
 */
package com.tellenix.video.download;

import com.bokecc.sdk.mobile.download.Downloader;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.model.OriginalVideoBean;

import java.io.File;

/**
 * 使用CC视频的SDK进行下载
 */
public class DownloadTask extends Downloader {

    /**
     * Every constructor sets this to the SDK title, and the queue looks tasks and infos up by it.
     */
    private final String polyvId;

    /**
     * 在DownloadTask 对应下载设置的appId,appSecret
     */
    @Deprecated
    private DownloadTask(File localUrl, String title, String appId, String appSecret) {
        super(localUrl, title, appId, appSecret);
        polyvId = title;
    }
    /**
     * 在DownloadTask 对应下载设置的appId,appSecret
     */
    @Deprecated
    private DownloadTask(String title, String appId, String appSecret) {
        super(title, appId, appSecret);
        polyvId = title;
    }



    public static DownloadTask createFromBean(OriginalVideoBean bean) {
        File localUrl = DownloadPathUtils.getVideoFile(bean.getTitle());
        // The bean's polyvId, not its title, becomes the SDK title and the key; the title only
        // chooses the local file.
        DownloadTask task = new DownloadTask(localUrl, bean.getPolyvId());
        task.setReconnectLimit(3);
        task.setTimeOut(20000);
        return task;
    }

    public static DownloadTask createTask(String title,String polyvId) {

        File localUrl = DownloadPathUtils.getVideoFile(title);
        // As in createFromBean, the title chooses the file and polyvId becomes the SDK title and
        // key.
        DownloadTask task = new DownloadTask(localUrl, polyvId);
        task.setReconnectLimit(3);
        task.setTimeOut(20000);
        return task;
    }
    /**
     * 在DownloadTask 对应下载设置的appId,appSecret
     */
    public DownloadTask(File localUrl, String title) {
        super(localUrl, title, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
        polyvId = title;
    }

    /**
     * 在DownloadTask 对应下载设置的appId,appSecret
     */
    public DownloadTask(String title) {
        super(title, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
        polyvId = title;
    }

    public DownloadStatus getDownloadStatus() {
        // Any status code, including Waiting or Paused, is turned into the enum that the queue's
        // start step switches on.
        return DownloadStatus.convertFromStatusCode(getStatus());
    }

    public String getPolyvId() {
        return polyvId;
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

}
