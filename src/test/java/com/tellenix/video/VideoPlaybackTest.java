/*
 * Exercises the course home, the media player and the course purchase flow under Robolectric
 * against a stub server, with every test starting as a guest. Purchases go through buyCourse,
 * which logs in, requests an order per price id and marks it paid on the server. Players are
 * opened through open, which builds MediaPlayActivity from a MediaPlayDoorBell intent, records the
 * controller in opened and waits for a current video. closePlayers then tears down every opened
 * player after each test. Most checks poll with waitUntil or idle the main looper instead of
 * asserting at once, because loading, playback and recording are only observed after they settle.
 */
package com.tellenix.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.model.PlayPermission;
import com.oblelio.mediaplayer.play.CCVideoView;
import com.oblelio.mediaplayer.view.BatteryView;
import com.oblelio.mediaplayer.view.TellenixClock;
import com.sytatia.escode.R;
import com.tellenix.bean.VideoInfo;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.db.recorder.UserVideoInfoRecorder;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.mvp.presenter.activity.OrderActivity;
import com.tellenix.ui.activity.AboutActivity;
import com.tellenix.ui.activity.AccountTest;
import com.tellenix.ui.activity.MapActivity;
import com.tellenix.ui.adapter.VideoHomeAdapter;
import com.tellenix.ui.dialog.CourseMapDialog;
import com.tellenix.ui.fragment.Video2Fragment;
import com.tellenix.util.ContentLoader;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.idle;
import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses and playback: the course home lists the bought courses last played
 * first; a bought course plays, its position is recorded and the next video follows
 * at the end; a trial video stops at its limit and a NoPermit video does not open; a course page
 * buys in the app only what the app may sell, and consults by QQ or phone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; guest brings it back to a reset state before each test.
        StubServer.start();
    }

    @Before
    public void guest() {
        // Reset first so each test sees the server reset rather than as an earlier test left it.
        StubServer.reset();
        // Waits until the application's userInfo is the UserInfo singleton before resetting it;
        // resetting any other object would leave the user the app reads unchanged.
        waitUntil(() -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
    }

    /** The players a test opened: finish() alone leaves them playing and recording here. */
    private static final List<ActivityController<MediaPlayActivity>> opened = new ArrayList<>();

    @After
    public void closePlayers() {
        for (ActivityController<MediaPlayActivity> player : opened) {
            // pause, stop and destroy in lifecycle order, so each player's own teardown runs
            // before the next test starts.
            player.pause().stop().destroy();
        }
        // Cleared so the next test does not tear these players down a second time.
        opened.clear();
    }

    /** The logged-in account buys courses through the server's orders, paid by the test. */
    static void buyCourse(String... priceIds) throws Exception {
        AccountTest.login("13800000001", "123456", R.id.btn_login);
        // Every price id is bought by the same account logged in just above.
        for (String priceId : priceIds) {
            String reply = ContentLoader.getInstance().loadString(ContentLoader.CachePolicy.NetFirst,
                    "http://www.studyhub.example/xtk/prices/" + priceId + "/ok.do?username=13800000001");
            // The reply is parsed as JSON for its orderId; assertTrue fails the purchase if the
            // server's markPaid returns false.
            assertTrue(StubServer.markPaid(new JSONObject(reply).getString("orderId")));
        }
    }

    /** Plays a course's first video until its play record is kept. */
    private static void playUntilRecorded(String priceId) {
        // Opens with autoplay and no video id, so the player chooses the course's own video;
        // boughtCoursePlaysRecordsAndGoesOn shows this is the first one.
        MediaPlayActivity activity = open(priceId, null);
        // Waiting for the record under this price id is what makes the course count as last played
        // for the course home.
        waitUntil(() -> VideoDBManager.getInstance().getLatestPlayInfo(priceId) != null);
        // Only finished here; the controller stays in opened and closePlayers destroys it after
        // the test.
        activity.finish();
    }

    /** The titles of "my courses" in the course home's list, top to bottom. */
    @SuppressWarnings("unchecked")
    private static String myCourses(RecyclerView recycler) {
        // Rows are read through the adapter rather than the laid-out children, so rows off screen
        // are counted too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        StringBuilder out = new StringBuilder();
        // The adapter can still be null while the fragment loads; the result is then empty and the
        // caller's waitUntil keeps polling.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == VideoHomeAdapter.TYPE_VIP) {
                // A fresh holder is created and bound for each TYPE_VIP row, so no view from the
                // RecyclerView's own layout is reused.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, VideoHomeAdapter.TYPE_VIP);
                adapter.bindViewHolder(holder, i);
                // Each title is followed by '|', so two courses give "A|B|" and an equals check
                // pins both the set and the order.
                out.append(((TextView) holder.itemView.findViewById(R.id.ll_parentview_container).findViewById(R.id.tv_title)).getText()).append('|');
            }
        }
        // Rows of any other view type add nothing, so a list with no bought courses gives an empty
        // string.
        return out.toString();
    }

    @Test
    public void courseHomeListsMyCoursesLastPlayedFirst() throws Exception {
        // Both courses are bought, but only 202 is played before the home is shown, so 202's title
        // must come first.
        buyCourse("201", "202");
        playUntilRecorded("202");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted in a bare FragmentActivity; commitNow adds it synchronously, so
        // its view can be found right away.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Video2Fragment.newInstance()).commitNow();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_video);
        waitUntil(() -> myCourses(list).equals("经济基础知识精讲班|房地产经济专业知识与实务精讲班|"));

        // a play of the other course brings it to the top
        playUntilRecorded("201");
        // The same list is polled without recreating the fragment, so the home must take up the
        // newer play record of 201 by itself.
        waitUntil(() -> myCourses(list).equals("房地产经济专业知识与实务精讲班|经济基础知识精讲班|"));
    }

    @Test
    public void courseHomeShowsTheMapDialogOnceAndItOpensTheMap() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Video2Fragment.newInstance()).commitNow();
        // A guest from the reset state gets the dialog; it is found by its tag once the fragment
        // has added it.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(CourseMapDialog.TAG) != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(CourseMapDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the activity start caused by the confirm button is recorded
        // before it is read.
        idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        // The map is built from the very intent the dialog started, and must go on to give its
        // pager an adapter.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        waitUntil(() -> ((ViewPager) map.findViewById(R.id.viewPager)).getAdapter() != null);

        // the home shown again, loaded, does not show it again
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Video2Fragment.newInstance()).commitNow();
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.recyclerview_video)).getAdapter() != null);
        // Waiting for the adapter and then idling gives the second fragment the same chance to add
        // the dialog before its absence is asserted.
        idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(CourseMapDialog.TAG));
    }

    static MediaPlayActivity open(String priceId, String videoId) {
        // Autoplay defaults to true.
        return open(priceId, videoId, true);
    }

    static MediaPlayActivity open(String priceId, String videoId, boolean autoPlay) {
        MediaPlayDoorBell doorBell = new MediaPlayDoorBell().setPriceId(priceId).setAutoPlay(autoPlay);
        // With a video id the door bell carries a VideoInfo with Play permission for that id;
        // without one only the price id and autoplay flag are set.
        if (videoId != null) {
            doorBell.setVideoInfo(new VideoInfo(PlayPermission.Play, priceId, null, null, null, videoId));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class)
                .putExtra(MediaPlayActivity.EXTRA_DOOR_BELL, doorBell);
        // setup() drives create, start, resume and visible; the controller is kept in opened so
        // closePlayers can finish its lifecycle.
        ActivityController<MediaPlayActivity> player = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
        opened.add(player);
        MediaPlayActivity activity = player.get();
        // Returns only once the video view exists and has a current video, so callers can read
        // both at once.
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
        // The latest record for price id 201 must name the first video, not merely exist.
        waitUntil(() -> {
            VideoPlayInfoBean record = VideoDBManager.getInstance().getLatestPlayInfo("201");
            return record != null && first.getVideoId().equals(record.getVideoId());
        });

        // a seek into its last seconds plays it to the end, and the next video of the list follows
        // (the stand-in's videos last 120 s)
        view.seekTo(115000);
        waitUntil(() -> first.isHasFinish());
        // A position above 0 is required as well, so the next video is playing, not just selected.
        waitUntil(() -> "CCVID2011010002".equals(view.getCurrentVideo().getVideoId())
                && view.getCurrentVideo().getCurrentPosition() > 0);
        VideoPlayInfoBean record = VideoDBManager.getInstance().getPlayInfoByVideoId(first.getVideoId());
        assertNotNull(record);
        // its last study log spans the time watched to the end
        JSONArray logs = new JSONArray(UserVideoInfoRecorder.readLogs(activity));
        JSONObject log = null;
        for (int i = 0; i < logs.length(); i++) {
            if (first.getVideoId().equals(logs.getJSONObject(i).optString("videoId"))) log = logs.getJSONObject(i);
        }
        // The span must be at least the 115000 ms the seek jumped to, so one entry covers the play
        // through to the end.
        assertTrue(log.getLong("endTime") - log.getLong("beginTime") >= 115000);
        activity.finish();
    }

    @Test
    public void anOpenedVideoKeepsTheAudioFocusItAskedFor() {
        // Opened without autoplay and without buyCourse, so the account is the guest set up by
        // guest.
        MediaPlayActivity activity = open("201", "CCVID2011010001", false);
        // An empty status text is taken as the video being ready; audio focus is checked only
        // then.
        waitUntil(() -> activity.getVideoView().getStatusText().length() == 0);
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        // A focus request must have been made and no focus listener abandoned since.
        assertNotNull(audio.getLastAudioFocusRequest());
        assertNull(audio.getLastAbandonedAudioFocusListener());
        activity.finish();
    }

    /** A touch on the view, one finger at x and each y. */
    private static void touch(View view, int action, float x, float... ys) {
        // One PointerProperties and one PointerCoords per y, with ids 0 upward and all at the same
        // x; ys.length is also the pointer count.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        // The event goes straight to onTouchEvent, bypassing dispatch, with the same now as down
        // and event time, no meta or button state, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aThirdFingerEndsAVolumeDragWithoutRepeatingIt() {
        MediaPlayActivity activity = open("201", "CCVID2011010001", false);
        CCVideoView view = activity.getVideoView();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int start = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // a drag up on the right half by a fifth of 35% of the screen's height: a fifth more volume
        float x = activity.getResources().getDisplayMetrics().widthPixels * 0.9f;
        // up is 7% of the height (0.35 / 5); on an 800 px high display, for example, it is 56 px,
        // starting from y = 150.
        float y = 150, up = activity.getResources().getDisplayMetrics().heightPixels * 0.35f / 5;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y - up);
        int dragged = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(dragged > start);
        // three fingers moving on end the drag: the volume stays
        touch(view, MotionEvent.ACTION_MOVE, x, y - up, y - up - 10, y - up - 20);
        touch(view, MotionEvent.ACTION_MOVE, x, y - up, y - up - 20, y - up - 40);
        touch(view, MotionEvent.ACTION_UP, x, y - up);
        assertEquals(dragged, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.finish();
    }

    @Test
    public void aClockTakenOffStopsWatchingTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Observers on Settings.System are counted before the clock exists, so the check is
        // relative to what the activity registered already.
        int watching = resolver.getContentObservers(Settings.System.CONTENT_URI).size();
        TellenixClock clock = new TellenixClock(activity);
        activity.setContentView(clock);
        ((ViewGroup) clock.getParent()).removeView(clock);
        assertEquals(watching, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void aBatteryViewItsOwnerStoppedIsTakenOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BatteryView battery = new BatteryView(activity);
        activity.setContentView(battery);
        // Listening is stopped before removal; there is no assertion, so the test fails only if
        // removing the view throws.
        battery.stopBatteryListening();
        ((ViewGroup) battery.getParent()).removeView(battery);
    }

    @Test
    public void aVideoLeftForTheNextKeepsThePositionItWasLeftAt() throws Exception {
        buyCourse("201");
        // Taken before opening, so only a record written by this run, updated at or after start,
        // satisfies the wait below.
        long start = System.currentTimeMillis();
        MediaPlayActivity activity = open("201", "CCVID2011010001");
        CCVideoView view = activity.getVideoView();
        BaseVideoInfo first = view.getCurrentVideo();
        // recorded as it plays, then moved on to 30 s
        waitUntil(() -> {
            VideoPlayInfoBean record = VideoDBManager.getInstance().getPlayInfoByVideoId(first.getVideoId());
            return record != null && record.getUpdataTime() >= start;
        });
        view.seekTo(30000);
        // A position past 31000 ms proves playback resumed after the 30000 ms seek before the
        // video is left.
        waitUntil(() -> first.getCurrentPosition() > 31000);
        view.playNext();
        waitUntil(() -> "CCVID2011010002".equals(view.getCurrentVideo().getVideoId()));
        // playNext leaves the first video midway; its record must still hold a position past 31000
        // ms.
        assertTrue(VideoDBManager.getInstance().getPlayInfoByVideoId(first.getVideoId()).getPosition() > 31000);
        activity.finish();
    }

    @Test
    public void trialStopsAtItsLimitAndNoPermitDoesNotOpen() {
        // a guest gets the Audition role: this video's trial is its first minute. The course
        // list opens it without autoplay: the play button (first in the controller bar) starts
        // it, pauses it and starts it again
        MediaPlayActivity activity = open("201", "CCVID2011010001", false);
        CCVideoView view = activity.getVideoView();
        BaseVideoInfo trial = view.getCurrentVideo();
        assertEquals(PlayPermission.Audition, trial.getVideoPlayRole());
        // The controller bar is taken as the video view's fourth child and the play button as its
        // first child, so this lookup depends on that layout order.
        ImageView play = (ImageView) ((ViewGroup) view.getChildAt(3)).getChildAt(0);
        waitUntil(() -> view.getStatusText().length() == 0);
        play.performClick();
        // it plays, and shows the pause button
        waitUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause);
        play.performClick();
        long pausedAt = trial.getCurrentPosition();
        sleep(800);
        // 800 ms pass with the looper idled; a paused position may move by less than 400 ms, so a
        // clock still running, at about 800 ms, fails.
        assertTrue(trial.getCurrentPosition() - pausedAt < 400);
        play.performClick();
        // After the second click the position must move more than 300 ms past where it was paused.
        waitUntil(() -> trial.getCurrentPosition() > pausedAt + 300);
        waitUntil(() -> "可试看1分钟".equals(ShadowToast.getTextOfLatestToast()));
        // 58000 ms is 2 s before the one-minute trial ends, so the audition finish comes quickly.
        view.seekTo(58000);
        waitUntil(() -> trial.isHasAuditionFinish());
        long stoppedAt = trial.getCurrentPosition();
        waitUntil(() -> view.getStatusText().toString().contains("试听结束"));
        sleep(800);
        // The same 400 ms margin over 800 ms: playback must stay stopped once the trial has ended.
        assertTrue(trial.getCurrentPosition() - stoppedAt < 400);

        VideoInfo noPermit = new VideoInfo(PlayPermission.NoPermit, "201", null, null, "x", "CCVID2012030001");
        // openVideo must refuse a NoPermit video and leave the trial as the current video.
        assertFalse(view.openVideo(noPermit, true));
        assertEquals(trial, view.getCurrentVideo());
        activity.finish();
    }

    /** Waits ms on the clock, then runs what the main thread has. */
    private static void sleep(long ms) {
        try {
            // Real time passes; an interrupt is rethrown unchecked so the test fails instead of
            // continuing early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Then the main looper runs what was posted during the sleep, so UI updates from that time
        // are applied before the caller reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void courseSoldInTheAppOpensItsCheckoutAndOnlyAPaidPaymentBuysIt() {
        // Logged in but without buying 201, so the course page offers its buy button enabled.
        AccountTest.login("13800000001", "123456", R.id.btn_login);
        MediaPlayActivity activity = open("201", null);
        View buy = activity.findViewById(R.id.ll_buy_btn);
        assertTrue(buy.isEnabled());
        buy.performClick();
        // The order screen is built from the intent the buy click started.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // An order id being shown means the order was created; exactly one post to 201's ok.do
        // must have been made for it.
        waitUntil(() -> ((TextView) order.findViewById(R.id.order_id)).length() > 0);
        assertEquals("房地产经济专业知识与实务精讲班", ((TextView) order.findViewById(R.id.tv_classname)).getText().toString());
        assertEquals("￥238.4", ((TextView) order.findViewById(R.id.tv_pay_count)).getText().toString());
        assertEquals(1, StubServer.posts("/xtk/prices/201/ok.do").size());

        // not paid: the course page still offers it
        order.findViewById(R.id.btn_pay).performClick();
        // PayTask answers resultStatus 6001 for an order not marked paid, and an AlertDialog
        // appearing marks that result as handled.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        MediaPlayActivity again = open("201", null);
        // A second player for the same course must still show the buy button, since the unpaid
        // order bought nothing.
        assertTrue(again.findViewById(R.id.ll_buy_btn).isShown());
        again.finish();

        // paid (Alipay and the server's notice): the page the user is back on shows it bought
        String orderId = ((TextView) order.findViewById(R.id.order_id)).getText().toString();
        PayTask.markPaid(orderId);
        // PayTask answers 9000 only for an out_trade_no marked paid, so this relies on the order
        // id being sent as out_trade_no; the server mark makes the order count as paid there.
        StubServer.markPaid(orderId);
        order.findViewById(R.id.btn_pay).performClick();
        // The order screen finishing is the sign that it accepted the paid result.
        waitUntil(order::isFinishing);
        // The first player, still open, must hide its buy button and leave the Audition role
        // without being reopened.
        waitUntil(() -> !activity.findViewById(R.id.ll_buy_btn).isShown()
                && activity.getVideoView().getCurrentVideo().getVideoPlayRole() != PlayPermission.Audition);
        // its video lists are the reloaded ones, which mark the playing video
        assertTrue(activity.getPresenter().getTabs().get(0).second.isAdded());
        activity.finish();
    }

    @Test
    public void courseNotSoldInTheAppConsultsByTheAboutScreensQqAndPhone() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The QQ number and phone number are read from the about screen with their label prefixes
        // stripped, so the expected values follow the app's own strings.
        String qq = ((TextView) about.findViewById(R.id.tv_about_line4)).getText().toString().replace("客服QQ：", "");
        String tel = ((TextView) about.findViewById(R.id.tv_about_telphone_num)).getText().toString().replace("客服电话：", "");

        MediaPlayActivity activity = open("202", null);
        View buy = activity.findViewById(R.id.ll_buy_btn);
        // Course 202 is not sold in the app, so its button is disabled; performClick still runs
        // the click listener, which must only toast and start nothing.
        assertFalse(buy.isEnabled());
        // as full screen during a trial presses it
        buy.performClick();
        assertEquals("购买前请先咨询客服", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ll_qq_consult).performClick();
        // The QQ intent's data URI must carry the about screen's QQ number as its uin query
        // parameter.
        assertEquals(qq, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uin"));
        activity.findViewById(R.id.ll_tel_consult).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // For a tel: URI the scheme-specific part is the bare number, compared with the about
        // screen's phone number.
        assertEquals(tel, dial.getData().getSchemeSpecificPart());
        activity.finish();
    }
}
