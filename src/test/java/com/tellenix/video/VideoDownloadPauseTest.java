/*
 * Checks that pausing a download through VideoDownloadService freezes its file and that a resume
 * completes it. The stub server holds back the video so the pause lands mid-file. The test then
 * watches the status in the download database and the file length until the full 307200 bytes are
 * there. It reuses VideoDownloadTest's helpers for the service, the intents and the waits.
 */
package com.tellenix.video;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.video.download.DownloadActions.DownloadAction;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.util.DownloadPathUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import stubserver.StubServer;

import static com.tellenix.video.VideoDownloadTest.VIDEO_BYTES;
import static com.tellenix.video.VideoDownloadTest.send;
import static com.tellenix.video.VideoDownloadTest.startService;
import static com.tellenix.video.VideoDownloadTest.status;
import static com.tellenix.video.VideoDownloadTest.video;
import static com.tellenix.video.VideoDownloadTest.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pausing a download through the download service stops its file from growing, and a
 * resume goes on to the whole file. A class of its own: VideoDownloadManager and the downloads kept
 * live for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadPauseTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void pausedDownloadStopsAndResumesToTheWholeFile() throws InterruptedException {
        // startService resets the stub server, waits for a signed-in user and registers ample free
        // storage before creating the service.
        ServiceController<VideoDownloadService> service = startService();
        OriginalVideoBean video = video("CCVID2011010001", "1.1 房地产的概念和特性");
        String id = video.getPolyvId();
        File file = DownloadPathUtils.getVideoFile(video.getTitle());
        // Holding the video keeps its transfer from completing until release, so the file is
        // partial when paused.
        StubServer.holdVideo(id);
        send(service, video, DownloadAction.Download);
        // A non-empty file shows that bytes are flowing before the pause is sent.
        waitLong(() -> status(id) == DownloadStatus.Downloading && file.length() > 0);

        send(service, video, DownloadAction.Pause);
        waitLong(() -> status(id) == DownloadStatus.Paused);
        // Lets any write already in flight land before the length is taken.
        Thread.sleep(300);
        long kept = file.length();
        Thread.sleep(1000);
        // A length unchanged over a full second shows that writing stopped.
        assertEquals(kept, file.length());
        // Below 307200 bytes, so the pause happened before the end of the file.
        assertTrue(kept < VIDEO_BYTES);

        // Released first, or the resumed download could not finish.
        StubServer.releaseVideo(id);
        send(service, video, DownloadAction.Resume);
        waitLong(() -> status(id) == DownloadStatus.Finished);
        assertEquals(VIDEO_BYTES, file.length());
    }
}
