/*
 * Exercises the per-question actions on Topic3Activity: the note dialog, the comments link, the
 * favourite switch and the settings popup. It reuses TopicModesTest's server start, RxJava
 * scheduler hook and per-test reset. It also uses that class's helpers to open a chapter, find the
 * current page's fragment, answer and run the main looper. Each test clicks through the views,
 * then checks stored data through UploadInfoDao, the activity's topic list, the started intent or
 * the window flags. One test holds the feed-id request in an OkHttp interceptor until the screen
 * is destroyed, to check that a late reply starts nothing.
 */
package com.tellenix.mvp.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.SkinMode;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.UserInfo;
import com.tellenix.news.NewsTest;
import com.umeng.comm.ui.activities.FeedDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import static com.tellenix.mvp.presenter.activity.TopicModesTest.idle;
import static com.tellenix.mvp.presenter.activity.TopicModesTest.open;
import static com.tellenix.mvp.presenter.activity.TopicModesTest.page;
import static com.tellenix.mvp.presenter.activity.TopicModesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A question's own actions on Topic3Activity: its note, the favourite switch and the settings popup.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCellTest {

    @BeforeClass
    public static void startServer() {
        // The same server and scheduler hook as TopicModesTest, so both classes run questions the
        // same way.
        TopicModesTest.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh TopicModesTest instance runs its per-test reset: it clears the server, resets
        // the user and unpacks the bundled resource.
        new TopicModesTest().setUp();
    }

    @Test
    public void noteIsSavedAndDeletedFromTheNoteDialog() {
        UserInfo.parseData("{\"username\":\"13800000001\",\"password\":\"123456\",\"VIPLevel\":\"9\"}");
        Topic3Activity activity = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice)).get();

        page(activity).getView().findViewById(R.id.tv_addnote).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("记住这一题");
        // The positive button saves. After the looper runs, the note is stored under question 1001
        // and set on the first topic.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("记住这一题", UploadInfoDao.queryNote(activity, "1001"));
        assertEquals("记住这一题", activity.topicEntities.get(0).getMyNote());

        // the dialog opens with the note, and its delete button removes it
        page(activity).getView().findViewById(R.id.tv_addnote).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("记住这一题", ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
        // The neutral button deletes: the note is gone and 1001 is no longer among the noted ids.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(UploadInfoDao.queryNote(activity, "1001"));
        assertFalse(UploadInfoDao.queryNoteIds(activity).contains("1001"));
    }

    @Test
    public void commentsOpenTheQuestionsFeed() {
        Topic3Activity activity = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice)).get();
        // Answering B on 1001 is wrong, which shows the answer panel holding the comments link.
        TopicModesTest.answer(activity, 'B'); // wrong: the answer panel shows on this page
        TextView comments = (TextView) page(activity).getView().findViewById(R.id.tv_comments);
        assertEquals("我要评论", comments.getText().toString());
        comments.performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), feed.getComponent().getClassName());
        // The opened feed is keyed by the question, so 1001 gives feed-q1001.
        assertEquals("feed-q1001", feed.getStringExtra("feed_id"));
    }

    @Test
    public void aFeedIdFoundAfterThePageClosedOpensNothing() throws Exception {
        // offline but for the feed id lookup, which answers once the page has closed
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean found = new AtomicBoolean();
        // Every request except those under /feed/ fails as if offline. The feed request blocks on
        // the latch, then proceeds and sets found.
        NewsTest.intercept(chain -> {
            if (!chain.request().url().encodedPath().startsWith("/feed/")) throw new IOException("no network");
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Response response = chain.proceed(chain.request());
            found.set(true);
            return response;
        });
        ActivityController<Topic3Activity> controller = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice));
        Topic3Activity activity = controller.get();
        TopicModesTest.answer(activity, 'B');
        page(activity).getView().findViewById(R.id.tv_comments).performClick();
        // The screen is destroyed while the feed request is still held, and the request is
        // released only afterwards.
        controller.pause().stop().destroy();
        held.countDown();
        // Waits for the reply and for the AsyncTask pool to have no running task, so whatever the
        // reply's callback posts is queued before idle runs it.
        waitUntil(() -> found.get() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        idle();
        // The late reply must not start the feed screen from a destroyed activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouriteTopicShowsInTheCollectionUntilRemoved() {
        Topic3Activity activity = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice)).get();
        // The favourite button toggles. One click marks the topic and switches the button to the
        // favourited text.
        activity.findViewById(R.id.tv_topic_favorite).performClick();
        idle();
        assertTrue(activity.topicEntities.get(0).isMyFavorite());
        assertEquals(activity.getString(R.string.topic_favorited), ((android.widget.TextView) activity.findViewById(R.id.tv_topic_favorite)).getText().toString());

        // ReviewCollection with no chapter lists the one favourite, 1001, with its answer shown.
        Topic3Activity collection = open(new SeekPstAndChSourceTDoorBell(TopicMode.ReviewCollection, 0, null)).get();
        assertEquals(1, collection.topicEntities.size());
        assertEquals("1001", collection.topicEntities.get(0).getQuestionId());
        assertTrue(collection.topicEntities.get(0).isShowAnswer());

        // A second click on the first screen removes the favourite from the topic and from the
        // stored favourite ids.
        activity.findViewById(R.id.tv_topic_favorite).performClick();
        idle();
        assertFalse(activity.topicEntities.get(0).isMyFavorite());
        assertFalse(UploadInfoDao.queryFavoriteIds(activity).contains("1001"));
    }

    @Test
    public void nightSkinAndFullScreenSurviveTheRestart() {
        Topic3Activity activity = open(new HasChapterTopicDoorBell(1, "第一章", "中级", PageSet.FreeTopic, TopicMode.Practice)).get();
        assertEquals(SkinMode.Day, activity.skinMode);

        // The more menu opens a popup, and ll_line1 turns full screen on, seen as the window's
        // FLAG_FULLSCREEN bit.
        shadowOf(activity).clickMenuItem(R.id.action_more);
        idle(); // ButterKnife takes the popup's next click only once the looper has run
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_line1).performClick();
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        shadowOf(activity).clickMenuItem(R.id.action_more);
        idle();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // ll_line2 switches the skin, which finishes the screen and starts it again.
        popup.getContentView().findViewById(R.id.ll_line2).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // the screen starts again with the same door bell, in night skin and full screen
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is built into a new activity, and waiting for its pager adapter waits
        // for loading. The night skin, full-screen state and all five topics carry over.
        Topic3Activity again = Robolectric.buildActivity(Topic3Activity.class, restart).setup().get();
        waitUntil(() -> again.pagerAdapter != null);
        assertEquals(SkinMode.Night, again.skinMode);
        assertTrue(again.fullScreen);
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(5, again.topicEntities.size());
    }
}
