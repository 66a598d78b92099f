package com.tellenix.video;

import android.content.Intent;
import android.os.Environment;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DownloadActions;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.DownloadPathUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

import static com.tellenix.ui.activity.AccountTest.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads (jobs 11-14) through the download service and the CC downloader over the stub server:
 * a failed download is kept with its error and, retried, finishes with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private ServiceController<VideoDownloadService> service;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        waitUntil(() -> EverStarApplication.userInfo != null);
        // room on the storage: 1 TB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 28, 1 << 28, 1 << 28);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 28, 1 << 28, 1 << 28);
        service = Robolectric.buildService(VideoDownloadService.class).create();
    }

    private static OriginalVideoBean video(String id, String title) {
        OriginalVideoBean bean = new OriginalVideoBean();
        bean.setPolyvId(id);
        bean.setTitle(title);
        bean.setRole(1);
        return bean;
    }

    private void send(OriginalVideoBean video, DownloadActions.DownloadAction action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadService.class)
                .setType(VideoDownloadService.VIDEO_ACTION_TYPE)
                .putExtra(DownloadActions.DownloadAction.class.getSimpleName(), action)
                .putExtra(OriginalVideoBean.class.getSimpleName(), video);
        service.withIntent(intent).startCommand(0, 1);
    }

    private static DownloadStatus status(String id) {
        VideoDownloadInfo info = VideoDBManager.getInstance().queryDownloadInfo(id);
        return info == null ? null : info.getDownloadStatus();
    }

    @Test
    public void failedDownloadShowsItsErrorAndIsRetried() {
        OriginalVideoBean c = video("CCVID2011020001", "2.1 房地产市场的特点");
        StubServer.failVideo(c.getPolyvId(), 10);
        send(c, DownloadActions.DownloadAction.Download);
        waitUntil(() -> status(c.getPolyvId()) == DownloadStatus.Error);
        StubServer.failVideo(c.getPolyvId(), 0);
        send(c, DownloadActions.DownloadAction.ErrorRetry);
        waitUntil(() -> status(c.getPolyvId()) == DownloadStatus.Finished);
        assertTrue(DownloadPathUtils.fileExists(c.getTitle()));
        assertNotNull(VideoDBManager.getInstance().queryDownloadInfo(c.getPolyvId()));
    }
}
