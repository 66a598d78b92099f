/*
 * Runs one end-to-end check of video downloads under Robolectric against the stub server. Two
 * videos are queued from the select screen, and each resulting start request is handed by hand to
 * a started VideoDownloadService. The test then polls until both report Finished. Next it builds
 * the download screen, finds its downloaded-videos fragment and checks that each row's description
 * ends with the formatted file size. Finally it deletes the first row by long press and dialog
 * confirmation, then checks that the other video and its file remain.
 */
package com.tellenix.video;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.activity.VideoSelectDownloadActivity;
import com.tellenix.ui.fragment.VideoDownloadedFragment;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.DownloadPathUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.tellenix.video.VideoDownloadTest.VIDEO_BYTES;
import static com.tellenix.video.VideoDownloadTest.selectScreen;
import static com.tellenix.video.VideoDownloadTest.startService;
import static com.tellenix.video.VideoDownloadTest.status;
import static com.tellenix.video.VideoDownloadTest.video;
import static com.tellenix.video.VideoDownloadTest.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two videos selected for download go through the download service and are
 * listed as downloaded with their size; a long press deletes one with its file. A class of its
 * own: VideoDownloadManager and the downloads kept live for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTwoVideosTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any test, so the downloads the service runs have a
        // server to fetch from.
        StubServer.start();
    }

    @Test
    public void twoSelectedVideosAreListedWithTheirSizeAndDeleteTakesOnesFile() {
        ServiceController<VideoDownloadService> service = startService();
        VideoSelectDownloadActivity select = selectScreen();
        OriginalVideoBean a = video("CCVID2011010001", "1.1 房地产的概念和特性");
        OriginalVideoBean b = video("CCVID2011010002", "1.2 房地产业的内涵");
        for (OriginalVideoBean video : new OriginalVideoBean[]{a, b}) {
            select.onActionClick(new ImageView(select), video, null);
            // Robolectric only records started services, so the intent the select screen queued is
            // fed to the controller's service, with start id 1 for both videos.
            service.withIntent(shadowOf(select).getNextStartedService()).startCommand(0, 1);
        }
        // The download screen is built only after both statuses are Finished, so the count of two
        // rows asserted below can hold.
        waitLong(() -> status(a.getPolyvId()) == DownloadStatus.Finished && status(b.getPolyvId()) == DownloadStatus.Finished);

        VideoDownloadActivity screen = Robolectric.buildActivity(VideoDownloadActivity.class,
                VideoDownloadActivity.createIntent(select, 0)).setup().get();
        VideoDownloadedFragment downloaded = null;
        // The fragment is found by type among the manager's fragments; if none matches, downloaded
        // stays null and getView below throws.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoDownloadedFragment) downloaded = (VideoDownloadedFragment) fragment;
        }
        View list = downloaded.getView();
        // The expected suffix is produced from VIDEO_BYTES with the platform Formatter and this
        // screen as context, so each row needs only to end with that text.
        String size = Formatter.formatFileSize(screen, VIDEO_BYTES);
        assertEquals(2, downloaded.getDownloadedVideos().size());
        for (int i = 0; i < 2; i++) {
            // Child i of the fragment's root view is taken as row i, so the root view must itself
            // be the list.
            String desc = ((TextView) ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.tv_video_desc)).getText().toString();
            assertTrue(desc, desc.endsWith(size));
        }

        // a tap on a row does nothing; a long press on the first row, confirmed, deletes that
        // video and its file only
        VideoDownloadInfo gone = downloaded.getDownloadedVideos().get(0).getDownloadInfo();
        VideoDownloadInfo kept = downloaded.getDownloadedVideos().get(1).getDownloadInfo();
        View row = ((android.view.ViewGroup) list).getChildAt(0);
        // performLongClick returns true only when a long-click listener handled the press, which
        // the assertion requires.
        row.performClick();
        assertTrue(row.performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Copied into an effectively final local because the lambda below cannot capture
        // downloaded, which the loop above reassigns.
        VideoDownloadedFragment shown = downloaded;
        waitLong(() -> shown.getDownloadedVideos().size() == 1);
        assertEquals(kept.getVideoId(), shown.getDownloadedVideos().get(0).getDownloadInfo().getVideoId());
        // gone and kept were read before the delete, so their titles still name the files: the
        // deleted one must be missing and the kept one must still hold all VIDEO_BYTES.
        assertFalse(DownloadPathUtils.fileExists(gone.getTitle()));
        assertEquals(VIDEO_BYTES, DownloadPathUtils.getVideoFile(kept.getTitle()).length());
    }
}
