package com.tellenix.video;

import android.content.Intent;
import android.os.Looper;

import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.model.PlayPermission;
import com.oblelio.mediaplayer.play.CCVideoView;
import com.sytatia.escode.R;
import com.tellenix.bean.VideoInfo;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.ui.activity.AccountTest;
import com.tellenix.util.ContentLoader;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.tellenix.ui.activity.AccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Playback (job 10): a bought course plays, its position is recorded and the next video follows
 * at the end; a trial video stops at its limit and a NoPermit video does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void guest() {
        StubServer.reset();
        waitUntil(() -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
    }

    /** The logged-in account buys a course through the server's order, paid by the test. */
    static void buyCourse(String priceId) throws Exception {
        AccountTest.login("13800000001", "123456", R.id.btn_login);
        String reply = ContentLoader.getInstance().loadString(ContentLoader.CachePolicy.NetFirst,
                "http://www.studyhub.example/xtk/prices/" + priceId + "/ok.do?username=13800000001");
        assertTrue(StubServer.markPaid(new JSONObject(reply).getString("orderId")));
    }

    static MediaPlayActivity open(String priceId, String videoId) {
        MediaPlayDoorBell doorBell = new MediaPlayDoorBell().setPriceId(priceId).setAutoPlay(true);
        if (videoId != null) {
            doorBell.setVideoInfo(new VideoInfo(PlayPermission.Play, priceId, null, null, null, videoId));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class)
                .putExtra(MediaPlayActivity.EXTRA_DOOR_BELL, doorBell);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
        waitUntil(() -> activity.getVideoView() != null && activity.getVideoView().getCurrentVideo() != null);
        return activity;
    }

    @Test
    public void boughtCoursePlaysRecordsAndGoesOn() throws Exception {
        buyCourse("201");
        MediaPlayActivity activity = open("201", null);
        CCVideoView view = activity.getVideoView();
        BaseVideoInfo first = view.getCurrentVideo();
        assertEquals("CCVID2011010001", first.getVideoId());
        // it plays: the position moves and is kept with the course's price id
        waitUntil(() -> first.getCurrentPosition() > 300);
        waitUntil(() -> {
            VideoPlayInfoBean record = VideoDBManager.getInstance().getLatestPlayInfo("201");
            return record != null && first.getVideoId().equals(record.getVideoId());
        });

        // played to the end, the next video of the list follows
        // (the stand-in's videos last 60 s; a restart goes back to 0 from the last 15 s, so the seek
        // lands just before them)
        view.seekTo(44000);
        waitUntil(() -> first.isHasFinish());
        waitUntil(() -> "CCVID2011010002".equals(view.getCurrentVideo().getVideoId())
                && view.getCurrentVideo().getCurrentPosition() > 0);
        VideoPlayInfoBean record = VideoDBManager.getInstance().getPlayInfoByVideoId(first.getVideoId());
        assertNotNull(record);
        activity.finish();
    }

    @Test
    public void trialStopsAtItsLimitAndNoPermitDoesNotOpen() {
        // a guest gets the Audition role: this video's trial is 0 minutes
        MediaPlayActivity activity = open("201", "CCVID2011010002");
        CCVideoView view = activity.getVideoView();
        BaseVideoInfo trial = view.getCurrentVideo();
        assertEquals(PlayPermission.Audition, trial.getVideoPlayRole());
        waitUntil(() -> trial.isHasAuditionFinish());
        long stoppedAt = trial.getCurrentPosition();
        waitUntil(() -> view.getStatusText().toString().contains("试听结束"));
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trial.getCurrentPosition() - stoppedAt < 400);

        VideoInfo noPermit = new VideoInfo(PlayPermission.NoPermit, "201", null, null, "x", "CCVID2012030001");
        assertFalse(view.openVideo(noPermit, true));
        assertEquals(trial, view.getCurrentVideo());
        activity.finish();
    }
}
