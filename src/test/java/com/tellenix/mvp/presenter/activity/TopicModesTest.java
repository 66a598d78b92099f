/*
 * Tests Topic3Activity in each question mode under Robolectric, with StubServer answering network
 * calls and a bundled resource unpacked before each test. The static helpers open the screen from
 * a door bell and wait for its first page. They also find the current page's fragment, tap an
 * option by letter and run the main looper; TopicCellTest reuses them. A test opens a mode and
 * answers through the views. It then checks what the screen shows, what TopicRecordRepository or
 * UploadInfoDao stored once the screen paused or was destroyed, and what was posted to the server.
 * RxJava's background schedulers are replaced with immediate ones for the whole class.
 */
package com.tellenix.mvp.presenter.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.sytatia.escode.R;
import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.TestPaperOverBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.doorbell.topic.NetRankTopicDoorBell;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.enumerate.TopicNetRankType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.task.ObtainTopicRankingTask;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.ui.activity.MyTopicRecordActivity;
import com.tellenix.ui.activity.PapersActivityTest;
import com.tellenix.ui.fragment.TopicCellFragment;
import com.tellenix.ui.fragment.TopicHomeFragment;
import com.tellenix.ui.widget.TopicTimer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Doing questions: Topic3Activity opened from each mode's door bell, answered, and what it
 * stores or submits.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicModesTest {

    @BeforeClass
    public static void startServer() {
        // The server starts once per class and is reset before each test.
        StubServer.start();
        // RxJava looks Android up through the system class loader, where android-all is not
        // instrumented and cannot start: its background schedulers run in place here.
        RxJavaPlugins.getInstance().reset();
        // Computation, IO and new-thread work all run on the calling thread, so work that would go
        // to a background scheduler is done when the call returns.
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                return Schedulers.immediate();
            }

            @Override
            public Scheduler getIOScheduler() {
                return Schedulers.immediate();
            }

            @Override
            public Scheduler getNewThreadScheduler() {
                return Schedulers.immediate();
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // Cleared first, so posts recorded by an earlier test cannot satisfy a later wait.
        StubServer.reset();
        // Waiting until the application's userInfo is the singleton means the reset below acts on
        // the object the screens read.
        waitUntil(() -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
        // Unpacks the resource bundled with the app before any screen loads questions.
        ResourceManager.unpackBundledResource(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) {
        // Polls up to 500 times, running the looper and sleeping 10 ms between checks, so other
        // threads get about five seconds. A last idle runs whatever they posted before the
        // assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static ActivityController<Topic3Activity> open(BaseTopicDoorBell bell) {
        // Topic3Activity reads its door bell from the TopicDoorBell extra, the same key the home
        // screen's intent carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Topic3Activity.class).putExtra("TopicDoorBell", bell);
        ActivityController<Topic3Activity> controller = Robolectric.buildActivity(Topic3Activity.class, intent).setup();
        Topic3Activity activity = controller.get();
        // Setup alone does not finish loading: the pager adapter and the current page's fragment
        // appear only once the topics have loaded.
        waitUntil(() -> activity.pagerAdapter != null && page(activity) != null);
        return controller;
    }

    static TopicCellFragment page(Topic3Activity activity) {
        // The fragment for the page the pager shows, which is null until the adapter has made it.
        return (TopicCellFragment) activity.pagerAdapter.getFragment(activity.viewPager.getCurrentItem());
    }

    /** Taps option letter ('A' ...) on the current page. */
    static void answer(Topic3Activity activity, char letter) {
        // The option buttons are the children of ll_topic_main in letter order, so letter - 'A'
        // maps 'A' to child 0 and 'C' to child 2.
        LinearLayout options = (LinearLayout) page(activity).getView().findViewById(R.id.ll_topic_main);
        ((CompoundButton) options.getChildAt(letter - 'A')).performClick();
        idle();
    }

    @Test
    public void practiceShowsTheAnswerMovesOnAndKeepsTheAnswer() {
        ActivityController<Topic3Activity> controller = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice));
        Topic3Activity activity = controller.get();
        // Chapter 1 holds five topics, with 1001 first.
        assertEquals(5, activity.topicEntities.size());
        assertEquals("1001", activity.topicEntities.get(0).getQuestionId());

        answer(activity, 'A');
        TopicEntity first = activity.topicEntities.get(0);
        assertEquals("A", first.getUserAnswer());
        assertTrue(first.isShowAnswer());
        // In Practice an answer shows the correct answer, and the pager moves to the next topic on
        // its own; the wait covers that move.
        waitUntil(() -> activity.viewPager.getCurrentItem() == 1);
        answer(activity, 'A'); // 1002 is B: wrong

        // Destroying the screen stores its answers, and the wait lets that finish before the
        // record screen reads them.
        controller.pause().stop().destroy();
        waitUntil(() -> "A".equals(TopicRecordRepository.queryAnswers(activity, TopicMode.Practice).get("1001")));
        // its record: one right of the two answered, of five
        View row = PapersActivityTest.row(Robolectric.buildActivity(MyTopicRecordActivity.class).setup().get(), 1, 0);
        // This practice's record row shows 50% for one right of two answered. The score of 20
        // matches one right topic at 100/5 points each.
        assertEquals("正确率：50%", PapersActivityTest.text(row, R.id.tv_accuracy));
        assertEquals("20分", PapersActivityTest.text(row, R.id.tv_score));
        Topic3Activity again = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice)).get();
        // Reopening the chapter restores the stored answer to 1001.
        assertEquals("A", again.topicEntities.get(0).getUserAnswer());
    }

    @Test
    public void examHandsInScoresShowsTheAnswersAndUploadsThem() {
        ActivityController<Topic3Activity> controller = open(new HasChapterTopicDoorBell(2, "第二章", "中级", PageSet.FreeTopic, TopicMode.Exam));
        Topic3Activity activity = controller.get();
        answer(activity, 'A');
        // no answer shown before handing in; the next topic follows
        assertFalse(activity.topicEntities.get(0).isShowAnswer());
        waitUntil(() -> activity.viewPager.getCurrentItem() == 1);

        activity.findViewById(R.id.tv_topic_submit).performClick();
        idle();
        // Handing in shows SubmitResultDialog, whose ExamInfo argument holds the tally. There are
        // 5 topics, 0 correct since the one answer was wrong, and 4 unanswered.
        Fragment result = activity.getSupportFragmentManager().findFragmentByTag("SubmitResultDialog");
        assertNotNull(result);
        ExamInfo info = (ExamInfo) result.getArguments().getSerializable("info");
        assertTrue(info.isHasSubmit());
        assertEquals(5, info.getTopicCount());
        assertEquals(0, info.getCorrectCount());
        assertEquals(4, info.getNotAnswerCount());
        // After handing in, every topic shows its answer.
        for (TopicEntity topic : activity.topicEntities) {
            assertTrue(topic.isShowAnswer());
        }

        controller.pause();
        // Pausing uploads the answers to synans.do, and the wait looks for a post whose answers
        // field names 2001.
        waitUntil(() -> StubServer.posts("/webq/synans.do").stream().anyMatch(form -> form.get("answers").contains("2001")));
    }

    @Test
    public void theQuestionShowsAboveTheBottomBarInPracticeAndExam() {
        for (TopicMode mode : new TopicMode[]{TopicMode.Practice, TopicMode.Exam}) {
            Topic3Activity activity = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, mode)).get();
            View bar = activity.findViewById(R.id.rl_topic_answer);
            // The bar is 48 dp tall, so its pixel height is 48 × density, rounded. The question
            // text above it must still get a positive height in both modes.
            assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), bar.getHeight());
            assertTrue(page(activity).getView().findViewById(R.id.tv_topic).getHeight() > 0);
        }
    }

    @Test
    public void theTimerRunsWhileTheScreenHasFocusAndPausesWhenItLosesIt() {
        ActivityController<Topic3Activity> controller = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice));
        TopicTimer timer = controller.get().mTimer;
        // The timer runs only while the window has focus. Two seconds focused reads 00:02, three
        // seconds unfocused leaves it there, and one more focused second reads 00:03.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:02", timer.getText().toString());
        controller.windowFocusChanged(false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:02", timer.getText().toString());
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:03", timer.getText().toString());
    }

    /** The dialog the free-question limit shows on the second topic of a five-topic chapter, or null. */
    private Topic3Activity limited;

    private AlertDialog limitDialog(PageSet pageSet) {
        // Earlier dialogs are cleared so the null check below sees only this screen's dialogs. The
        // opened screen is kept in limited so a test can read what its dialog button started.
        ShadowDialog.reset();
        Topic3Activity activity = limited = open(new HasChapterTopicDoorBell(3, "第三章", "中级", pageSet, TopicMode.Practice)).get();
        activity.viewPager.setCurrentItem(0);
        idle();
        // Chapter 3 opens on its first topic with no limit dialog; moving to the second topic is
        // where the limit applies.
        assertNull(ShadowDialog.getLatestDialog());
        activity.viewPager.setCurrentItem(1);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void freeQuestionLimitAsksGuestsToLogInAndUsersToBuyVip() {
        // a guest is asked to log in
        AlertDialog login = limitDialog(PageSet.FreeTopic);
        // For a guest the positive button shows the login string and opens Login2Activity.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login), login.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("com.tellenix.ui.activity.Login2Activity", shadowOf(limited).getNextStartedActivity().getComponent().getClassName());

        // a user without VIP is offered VIP in the paid question sets, and sent to buy it
        UserInfo.parseData("{\"username\":\"13800000001\",\"password\":\"123456\",\"VIPLevel\":\"0\"}");
        // Parsing a username and password logs the user in, and VIPLevel 0 gives a user without
        // VIP.
        assertTrue(EverStarApplication.userInfo.hasLogin());
        // In MockExam the logged-in user without VIP is offered a purchase, and the button opens
        // TopicPayActivity.
        AlertDialog vip = limitDialog(PageSet.MockExam);
        assertEquals("购买", vip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("com.tellenix.ui.activity.TopicPayActivity", shadowOf(limited).getNextStartedActivity().getComponent().getClassName());

        // a VIP user does every question
        UserInfo.parseData("{\"VIPLevel\":\"9\"}");
        // With VIPLevel 9, moving to the second topic shows no dialog at all.
        assertNull(limitDialog(PageSet.MockExam));
    }

    static List<String> ids(Topic3Activity activity) {
        // Question ids of the loaded topics in order, for comparing lists.
        return activity.topicEntities.stream().map(TopicEntity::getQuestionId).collect(Collectors.toList());
    }

    @Test
    public void wrongAndNotedTopicsAreGatheredForTheirChapter() {
        UserInfo.parseData("{\"username\":\"13800000001\",\"password\":\"123456\",\"VIPLevel\":\"9\"}");
        ActivityController<Topic3Activity> practice = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice));
        Topic3Activity activity = practice.get();
        // Answering 1001 wrong in Practice files it among the wrong topics; the pager is then
        // moved to 1002 by hand.
        answer(activity, 'B'); // 1001 is A: wrong
        activity.viewPager.setCurrentItem(1);
        idle();
        page(activity).getView().findViewById(R.id.tv_addnote).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("记住这一题");
        // The note for 1002 is saved before 1002 is answered right, so 1002 ends up noted but not
        // wrong.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(activity, 'B'); // 1002 is B: right, and noted
        practice.pause();
        // Pausing stores the answers, and the wait ends when 1001 is among the wrong ids.
        waitUntil(() -> UploadInfoDao.queryWrongIds(activity).contains("1001"));

        // as the wrong-topic list opens a chapter: only the wrong topic, its answer shown, redone
        ActivityController<Topic3Activity> redo = open(new SeekPstAndChSourceTDoorBell(TopicMode.RedoWrong, 0, "1"));
        // RedoWrong for chapter "1" loads only the wrong topic, with its answer shown. The redo
        // answer is kept under RedoWrong mode, apart from the practice answer.
        assertEquals(Arrays.asList("1001"), ids(redo.get()));
        assertTrue(redo.get().topicEntities.get(0).isShowAnswer());
        answer(redo.get(), 'A');
        redo.pause();
        waitUntil(() -> "A".equals(TopicRecordRepository.queryAnswers(activity, TopicMode.RedoWrong).get("1001")));

        // LookUpNotes for the same chapter loads only the noted topic, 1002, with its note and
        // answer.
        Topic3Activity notes = open(new SeekPstAndChSourceTDoorBell(TopicMode.LookUpNotes, 0, "1")).get();
        assertEquals(Arrays.asList("1002"), ids(notes));
        assertEquals("记住这一题", notes.topicEntities.get(0).getMyNote());
        assertTrue(notes.topicEntities.get(0).isShowAnswer());
    }

    @Test
    public void viewRankShowsTheServersRankingFromItsPosition() {
        // Run in place, so the ranking is stored before the screen opens.
        new ObtainTopicRankingTask().run(); // as the background service does at start
        // CollectRank with position 1 loads the ranked topics in the server's order. It opens on
        // the second one, 2001, with the rank's own string as the title.
        ActivityController<Topic3Activity> controller = open(new NetRankTopicDoorBell(TopicNetRankType.CollectRank, 1));
        Topic3Activity activity = controller.get();
        assertEquals(Arrays.asList("1001", "2001", "3001", "1005", "2005"), ids(activity));
        assertEquals(activity.getString(TopicNetRankType.CollectRank.getStringId()), activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());

        answer(activity, 'A'); // 2001 is B
        assertTrue(activity.topicEntities.get(1).isShowAnswer());
        controller.pause();
        // The answer to 2001 is stored under ViewRank mode once the screen pauses.
        waitUntil(() -> "A".equals(TopicRecordRepository.queryAnswers(activity, TopicMode.ViewRank).get("2001")));
    }

    @Test
    public void theQuestionHomeListsTheRankingsAndOpensOne() {
        new ObtainTopicRankingTask().run(); // as the background service does at start
        // The home fragment is hosted in a bare FragmentActivity. Clicking the entry with the
        // rankings label opens a chooser dialog.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopicHomeFragment()).commitNow();
        LinearLayout entries = (LinearLayout) home.findViewById(R.id.ll_topic_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("排行榜".equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("全网错题排行", chooser.getListView().getAdapter().getItem(0).toString());
        // Choosing the first item, the wrong-topic ranking, only records a start of
        // Topic3Activity. Its door bell is taken from that intent and opened here.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        Topic3Activity ranking = open((BaseTopicDoorBell) next.getSerializableExtra("TopicDoorBell")).get();
        assertEquals(Arrays.asList("3004", "1004", "2003", "3002", "1003"), ids(ranking));
        assertEquals("全网错题排行", ranking.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aHandedInDailyTestIsReviewedWithItsAnswers() {
        // The paper is parsed from JSON into the over-list bean, with test id 9003 and a duration
        // of 15.
        DailyTrainingItemBean paper = new Gson().fromJson("{\"testId\":\"9003\",\"duration\":15}", TestPaperOverBean.ListBean.class);
        Topic3Activity test = open(new DailyTrainingDoorBell(TopicMode.DailyTrainingTest, paper)).get();
        test.viewPager.setCurrentItem(1);
        idle();
        // Page two holds 1005, and its answer of A is what the reviews below must keep.
        answer(test, 'A'); // 1005 is D
        test.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back press asks for confirmation, and the positive button hands the paper in. That posts
        // to the testpaper path built from the product type and the id 9003.
        waitUntil(() -> !StubServer.posts("/testpaper/" + EverStarApplication.appProduct.getProductType() + "/9003.do").isEmpty());

        // the finished paper from the over list, and the wrong set of the current test
        for (BaseTopicDoorBell bell : new BaseTopicDoorBell[]{new DailyTrainingDoorBell(TopicMode.DailyTrainingReview, paper),
                new DailyTrainingDoorBell(TopicMode.DailyTrainingReviewWrongSet)}) {
            // The finished paper and the current wrong set both load the same five topics, keeping
            // the A on 1005 and showing every answer.
            Topic3Activity review = open(bell).get();
            assertEquals(Arrays.asList("1004", "1005", "3003", "3004", "3005"), ids(review));
            assertEquals("A", review.topicEntities.get(1).getUserAnswer());
            for (TopicEntity topic : review.topicEntities) {
                assertTrue(topic.isShowAnswer());
            }
        }
    }
}
