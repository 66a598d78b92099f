package com.tellenix.video;

import com.tellenix.video.download.VideoDownloadManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.tellenix.video.VideoDownloadTest.startService;

/**
 * The download service stopped at once after its start. A class of its own: the first
 * VideoDownloadManager of the JVM is made on the service's worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceStopTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aServiceStoppedBeforeItsSetUpRanStops() {
        // the worker's first VideoDownloadManager waits for its class lock, held here: the service
        // is stopped before its set-up ran
        synchronized (VideoDownloadManager.class) {
            // The only check is that destroy returns while the worker waits on the lock: the
            // service has to stop even though its set-up never ran.
            startService().destroy();
        }
    }
}
