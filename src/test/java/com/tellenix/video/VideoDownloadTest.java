package com.tellenix.video;

import android.content.Intent;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.enumerate.JoinDownloadHubStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DownloadActions;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.util.VideoEncryptor;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.mvp.impl.MediaPlayPresenter;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.ui.activity.VideoSelectDownloadActivity;
import com.sytatia.escode.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads through the download service and the CC downloader over the stub server:
 * a failed download shows its error and is retried (also after a retry refused for want of room),
 * a video without the download role is refused, and the player's list keeps a finished download
 * marked.
 * Two videos and a delete, and pause and resume, are VideoDownloadTwoVideosTest and
 * VideoDownloadPauseTest (classes of their own, so VideoDownloadManager starts fresh); they share the
 * helpers here.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class VideoDownloadTest {
    /** The size of every video file the stub server sends (videoBytes in stubs/data/misc.json). */
    static final long VIDEO_BYTES = 307200;

    private ServiceController<VideoDownloadService> service;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Each test gets a fresh server state and its own created service.
        service = startService();
    }

    /** A fresh server state, room on the storage and a created download service. */
    static ServiceController<VideoDownloadService> startService() {
        StubServer.reset();
        // The service is only built once the application has its userInfo.
        waitUntil(() -> EverStarApplication.userInfo != null);
        // room on the storage: 1 TB free
        room(1 << 28);
        return Robolectric.buildService(VideoDownloadService.class).create();
    }

    /** The free blocks (4 KB each) of the storage. */
    static void room(int blocks) {
        // Both directories get the same figures, so a room check on either sees the same free
        // space. Of 1 << 28 blocks, blocks are free and available. room(0) leaves none free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 28, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 28, blocks, blocks);
    }

    static OriginalVideoBean video(String id, String title) {
        OriginalVideoBean bean = new OriginalVideoBean();
        bean.setPolyvId(id);
        bean.setTitle(title);
        // Role 1 lets the video be downloaded. videoWithoutDownloadRoleIsRefused sets 0 to be
        // refused.
        bean.setRole(1);
        return bean;
    }

    static void send(ServiceController<VideoDownloadService> service, OriginalVideoBean video, DownloadActions.DownloadAction action) {
        // The action and the video travel as extras named after their classes' simple names. The
        // keys here and in the service have to match.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadService.class)
                .setType(VideoDownloadService.VIDEO_ACTION_TYPE)
                .putExtra(DownloadActions.DownloadAction.class.getSimpleName(), action)
                .putExtra(OriginalVideoBean.class.getSimpleName(), video);
        // Runs the service's onStartCommand at once with flags 0 and start id 1, rather than
        // through the system's queue.
        service.withIntent(intent).startCommand(0, 1);
    }

    /** As waitUntil, with room for the downloader's pace (one video lasts about 11 s). */
    static void waitLong(java.util.function.BooleanSupplier condition) {
        // A 60 s limit, well above the roughly 11 s one video takes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs what was posted to the main thread, so status changes and toasts
            // posted there can happen while the test waits.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static DownloadStatus status(String id) {
        VideoDownloadInfo info = VideoDBManager.getInstance().queryDownloadInfo(id);
        // null when there is no download row for the id, for example before the first download
        // action.
        return info == null ? null : info.getDownloadStatus();
    }

    /** Waits until the download thread has run what was posted to it. */
    static void idleDownloadThread() {
        for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
            // Found by thread name. If no looper's thread has this name, nothing is idled and the
            // method returns at once.
            if (looper.getThread().getName().equals("VideoDownloadQueue")) {
                org.robolectric.Shadows.shadowOf(looper).idle();
            }
        }
    }

    /** The bytes the stub server sends for this video. */
    static byte[] serverBytes(String id) throws IOException {
        // readAllBytes needs Java 9 or later.
        try (InputStream in = new URL("http://cm14.ccm1.play.bokecc.com/download?videoid=" + id).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void failedDownloadShowsItsErrorAndIsRetried() throws IOException {
        OriginalVideoBean c = video("CCVID2011020001", "2.1 房地产市场的特点");
        StubServer.failVideo(c.getPolyvId(), 10);
        send(service, c, DownloadActions.DownloadAction.Download);
        waitLong(() -> status(c.getPolyvId()) == DownloadStatus.Error);
        // Failures are turned off before the retries, so the only thing refusing the first retry
        // is the lack of room.
        StubServer.failVideo(c.getPolyvId(), 0);
        // a retry without room on the storage is refused, a retry with room goes on
        room(0);
        send(service, c, DownloadActions.DownloadAction.ErrorRetry);
        // The refused retry shows NotEnoughMemory's text as a toast. The test waits for that
        // toast, not for a status.
        waitLong(() -> JoinDownloadHubStatus.NotEnoughMemory.getStr().equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Room back, 1 << 28 free blocks, for the second retry.
        room(1 << 28);
        send(service, c, DownloadActions.DownloadAction.ErrorRetry);
        waitLong(() -> status(c.getPolyvId()) == DownloadStatus.Finished);
        assertTrue(DownloadPathUtils.fileExists(c.getTitle()));
        assertNotNull(VideoDBManager.getInstance().queryDownloadInfo(c.getPolyvId()));
        // the download the manager keeps is the one that finished
        assertTrue(VideoDownloadManager.getInstance().getUnfinishedDownloads().isEmpty());
        // the file's head is scrambled once: it differs from the server's bytes, the player's copy equals them
        idleDownloadThread();
        // Read only after the download thread was idled, so the file cannot be compared before its
        // head is scrambled.
        byte[] sent = serverBytes(c.getPolyvId());
        assertFalse(Arrays.equals(sent, Files.readAllBytes(DownloadPathUtils.getVideoFile(c.getTitle()).toPath())));
        // decrypt yields the path of the player's copy, which must match the server's bytes
        // exactly.
        assertArrayEquals(sent, Files.readAllBytes(new File(VideoEncryptor.decrypt(c.getTitle())).toPath()));
    }

    @Test
    public void playersListKeepsAFinishedDownloadMarkedWhenItsRowsAreBoundAgain() {
        // Opened without autoplay, so the download runs while the player is idle.
        MediaPlayActivity player = VideoPlaybackTest.open("201", null, false);
        OriginalVideoBean a = video("CCVID2011010001", "1.1 房地产的概念和特性");
        send(service, a, DownloadActions.DownloadAction.Download);
        waitLong(() -> status(a.getPolyvId()) == DownloadStatus.Finished);
        // the chapter closed and opened again binds its rows again
        ExpandableListView list = (ExpandableListView) player.findViewById(R.id.ll_video_list_item).getParent();
        list.collapseGroup(0);
        list.expandGroup(0);
        // measure(0, 0) is unspecified in both directions. The layout at 720 x 1280 then creates
        // the rows as children: child 0 is the chapter header, child 1 its first video.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(player.getString(DownloadStatus.Finished.getStrRes()),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
    }

    /** The download selection screen of course 201. */
    static VideoSelectDownloadActivity selectScreen() {
        MediaPlayPresenter detail = new MediaPlayPresenter(new MediaPlayDoorBell().setPriceId("201"));
        // A null detail would leave the selection screen with no course. The detail is handed over
        // under the key "DATA1".
        assertNotNull(detail.loadVideoDetail());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectDownloadActivity.class)
                .putExtra("DATA1", detail.getVideoDetail());
        return Robolectric.buildActivity(VideoSelectDownloadActivity.class, intent).setup().get();
    }

    @Test
    public void videoWithoutDownloadRoleIsRefused() {
        VideoSelectDownloadActivity screen = selectScreen();
        OriginalVideoBean guest = video("CCVID2012030001", "3.1 房地产估价概述");
        guest.setRole(0);
        // Cleared so the latest toast can only come from this click.
        org.robolectric.shadows.ShadowToast.reset();
        screen.onActionClick(null, guest, null);
        assertEquals(screen.getString(R.string.downloadNoPermission), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Refused before anything starts: no service is started and no download row is written.
        assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedService());
        assertNull(VideoDBManager.getInstance().queryDownloadInfo(guest.getPolyvId()));
    }
}
