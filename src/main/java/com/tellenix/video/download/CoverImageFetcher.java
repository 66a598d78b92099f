/*
 * Looks up a download's CC video metadata, preferring the network, and copies the large image URL
 * and the duration onto the shared download info when a URL comes back. It then saves that info to
 * the database and signals that the image URL is ready. Any failure in the lookup or parsing is
 * only logged, and the info is left as it was.
 */
package com.tellenix.video.download;

import android.text.TextUtils;

import com.tellenix.global.EverStarApplication;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.api.CCVideoApi;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * 视频封面图提取
 */
public class CoverImageFetcher implements Runnable {
    private final VideoDownloadInfo info;

    public CoverImageFetcher(VideoDownloadInfo pVideoDownloadInfo) {
        this.info = pVideoDownloadInfo;
    }

    @Override
    public void run() {
        if (info == null) return;
        try {
            String ccUrl = CCVideoApi.getVideoInfoUrl(info.getVideoId());
            final CCVideoBean bean = CCVideoBean.objectFromData(ContentLoader.getInstance()
                    .load(ContentLoader.CachePolicy.NetFirst, ccUrl));
            String cacheUrl = bean.getLargeImage();

            // A null or empty image URL leaves the info unchanged: nothing is saved and no ready
            // signal is sent.
            if (!TextUtils.isEmpty(cacheUrl)) {
                info.setImgUrl(cacheUrl);
                // For example, 125 seconds becomes 125000 ms; the long literal keeps the product
                // in long arithmetic.
                info.setDuration(bean.getDuration() * 1000L);//秒到毫秒
                //更新信息到数据库中
                VideoDBManager.getInstance(EverStarApplication.getInstance())
                        .saveDownloadInfo(info);
                //通知封面图地址已就绪
                info.notifyImageUrlReady();
                LogUtils.debug("downloadVideo img", info);
            }
        } catch (Exception e) {
            LogUtils.error(VideoDownloadInfo.class, e);
        }
    }
}
