/*
 * Drives the daily training tab under Robolectric against the stub server. A bare FragmentActivity
 * hosts DailyTrainingFragment, and the test clicks its first paper and checks the started intent's
 * topic mode. It then builds Topic3Activity from that same intent and waits for its countdown
 * view. Each test ends the paper in its own way: handing it in through the back dialog, letting
 * the looper clock run out, or pausing and resuming. Submissions are counted from the POSTs the
 * stub server recorded, so the server is reset before every test.
 */
package com.tellenix.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.enumerate.MainTab;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.ui.view.Anticlockwise;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.idle;
import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily training: the tab lists the server's papers and starts one as a timed
 * test; a test handed in on time and one that runs out of time are both submitted; the finished
 * paper is then listed and opens for review.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTrainingFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the per-test reset below clears what it recorded, so each
        // test counts only its own submissions.
        StubServer.start();
    }

    @Before
    public void installBank() throws Exception {
        StubServer.reset();
        // Repeated before every test because Robolectric builds a fresh application for each test
        // method.
        ResourceManager.unpackBundledResource(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTestHandedInOnTimeIsSubmittedAndThenListedForReview() {
        ActivityController<Topic3Activity> test = startTodaysTest();
        // Back during a running test raises an AlertDialog, and its positive button is what sends
        // the paper, as the wait below shows.
        test.get().onBackPressed();
        // Runs the main looper's queued work so the dialog is showing before it is fetched as the
        // latest one.
        idle();
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog());
        // Polls because the POST arrives asynchronously; the exact count of 1 then also fails a
        // double submission.
        waitUntil(() -> !submissions().isEmpty());
        assertEquals(1, submissions().size());

        // The finished paper is listed and opens for review.
        FragmentActivity main = mainOnDailyTab();
        // A fresh activity and fragment load the lists again, so this waits for the view, its
        // adapter and exactly one finished paper.
        waitUntil(() -> overList(main) != null && overList(main).getAdapter() != null
                && overList(main).getAdapter().getItemCount() == 1);
        RecyclerView over = overList(main);
        // An unlaid RecyclerView has no children, so without this measure and layout the view
        // holder below would be null.
        over.measure(0, 0);
        over.layout(0, 0, 1000, 1000);
        over.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Takes the intent the row click fired; like the test intent, it carries the DoorBell
        // under the "TopicDoorBell" extra.
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicMode.DailyTrainingReview, ((DailyTrainingDoorBell) review.getSerializableExtra("TopicDoorBell")).getTopicMode());
    }

    @Test
    public void aTestThatRunsOutOfTimeAsksToHandIn() {
        startTodaysTest();
        // The paused main looper's clock is moved 16 minutes, past the 900 s paper (899.6 s is
        // left after 0.4 s in the next test), so the expiry dialog is up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's own message view.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("时间到，考试结束。", message.getText().toString());
        clickPositive((AlertDialog) dialog);
        waitUntil(() -> !submissions().isEmpty());
        assertEquals(1, submissions().size());
    }

    @Test
    public void aTestBackFromAShortBreakWarnsAtThreeMinutesLeft() {
        ActivityController<Topic3Activity> test = startTodaysTest();
        // away for a moment: the countdown goes on from what is really left, 899.6 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Drives onPause and onResume, so the countdown must restart from the remaining time
        // rather than from the full 900 s.
        test.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(13)); // past 720 ticks, before the time is up
        assertEquals("距离考试结束，还有3分钟", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the daily tab, clicks today's paper and starts the timed test it asks for. */
    private ActivityController<Topic3Activity> startTodaysTest() {
        FragmentActivity main = mainOnDailyTab();
        final RecyclerView papers = (RecyclerView) main.findViewById(R.id.rv_daily_training);
        // The adapter is only set once the fragment's load completes, hence the poll.
        waitUntil(() -> papers.getAdapter() != null);
        // The stub server's list holds three papers.
        assertEquals(3, papers.getAdapter().getItemCount());
        papers.measure(0, 0);
        papers.layout(0, 0, 1000, 1000);
        // Position 0 is the paper this helper starts.
        papers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DailyTrainingDoorBell bell = (DailyTrainingDoorBell) intent.getSerializableExtra("TopicDoorBell");
        assertEquals(TopicMode.DailyTrainingTest, bell.getTopicMode());
        // setup() runs create, start, resume and the first layout on the intent the fragment
        // built.
        ActivityController<Topic3Activity> test = Robolectric.buildActivity(Topic3Activity.class, intent).setup();
        // The countdown view shows up in the window once the test screen has loaded its paper.
        waitUntil(() -> timerOf(test.get().getWindow().getDecorView()) != null);
        return test;
    }

    /**
     * Depth-first, in child order: returns the first Anticlockwise in the tree under view, or null
     * if there is none.
     */
    private static Anticlockwise timerOf(View view) {
        if (view instanceof Anticlockwise) {
            return (Anticlockwise) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Anticlockwise timer = timerOf(((ViewGroup) view).getChildAt(i));
                if (timer != null) {
                    return timer;
                }
            }
        }
        return null;
    }

    private static FragmentActivity mainOnDailyTab() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and idle then runs the work it posted, such as
        // the start of its loading.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DailyTrainingFragment()).commitNow();
        idle();
        return main;
    }

    private static RecyclerView overList(FragmentActivity main) {
        return (RecyclerView) main.findViewById(R.id.rv_join_competition);
    }

    private static void clickPositive(AlertDialog dialog) {
        // The idle after the click lets the handler's posted work run before the caller checks for
        // a submission.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<Map<String, String>> submissions() {
        // The submit path is built from the app's product type; the list holds one map per
        // recorded request, so its size counts submissions.
        return StubServer.posts("/testpaper/" + EverStarApplication.appProduct.getProductType() + "/9003.do");
    }
}
