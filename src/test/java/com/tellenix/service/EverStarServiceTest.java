/*
 * Checks the start-up sync that EverStarService runs for an AppStart intent, against a local stub
 * server whose recorded posts the tests read back as maps of form fields. Each test begins from a
 * reset user, logs in where it needs to, and seeds local records through the app's own
 * repositories. It then runs the service once or twice and checks both sides: what reached the
 * server, and what the local stores hold afterwards. The offline case clears the active network,
 * and the crash case drives the installed default handler directly.
 */
package com.tellenix.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sytatia.escode.R;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.eslog.UserVideoInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.db.recorder.UserVideoInfoRecorder;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.enumerate.TopicNetRankType;
import com.tellenix.global.CrashHandler;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.ui.activity.AccountTest;
import com.tellenix.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up sync: EverStarService's AppStart uploads unsynced answers, the
 * usage log and crash files and fetches the rankings and the user's wrong set; favourites follow
 * the user's changes; offline it does nothing; a crash writes its log and restarts the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class EverStarServiceTest {
    /**
     * The application context, taken anew before each test, for the repositories and system
     * services.
     */
    private Context context;

    /**
     * The order matters here. The server is reset after starting so no posts leak between tests.
     * The wait lets the application finish assigning its user object before that user is reset to
     * a logged-out state.
     */
    @Before
    public void guest() {
        // as in the start command, the server starts after the application: the host set-up
        // alone must let the app's https client trust it
        StubServer.start();
        StubServer.reset();
        context = RuntimeEnvironment.getApplication();
        waitUntil(() -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
    }

    /**
     * Calls onHandleIntent directly on the test thread instead of delivering the intent, so the
     * sync's main work has run before the caller's checks. The action travels under the enum's
     * simple class name as its key.
     */
    private static void appStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EverStarService.class)
                .putExtra(EverStarService.StartAction.class.getSimpleName(), EverStarService.StartAction.AppStart);
        Robolectric.buildService(EverStarService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * The chapter id is the first character of the question id; "1002", for example, gives chapter
     * "1", so the id must not be empty. A null answer is used for topics that are only favourited.
     */
    private static TopicEntity topic(String id, String answer) {
        TopicEntity topic = new TopicEntity();
        topic.setQuestionId(id);
        topic.setChapterId(id.substring(0, 1));
        topic.setUserAnswer(answer);
        return topic;
    }

    @Test
    public void startUpUploadsAnswersAndLogsAndFetchesRankingsAndWrongSet() {
        AccountTest.login("13800000001", "123456", R.id.btn_login);
        TopicRecordRepository.saveTopicRecords(context, Collections.singletonList(topic("1002", "C")), TopicMode.Practice, false);
        UserVideoInfoRecorder.record(context, new UserVideoInfo(System.currentTimeMillis()));

        appStart();

        // Exactly one answer upload, holding the seeded question. The repository then reports
        // nothing unsynced, so a later start would not send it again.
        List<Map<String, String>> answers = StubServer.posts("/webq/synans.do");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).get("answers").contains("1002"));
        assertTrue(TopicRecordRepository.queryUnsyncedAnswers(context).isEmpty());
        assertEquals("13800000001", StubServer.posts("/applog/logs.do").get(0).get("username"));
        // The usage log is cleared locally once it has been uploaded.
        assertNull(UserVideoInfoRecorder.readLogs(context));
        // the wrong answer comes back in the user's wrong set; the rankings are stored
        assertTrue(UploadInfoDao.queryWrongIds(context).contains("1002"));
        // The rankings are stored as the comma-joined id lists the stub serves, in its order.
        assertEquals("1001,2001,3001,1005,2005", UploadInfoDao.queryRank(context, TopicNetRankType.CollectRank));
        assertTrue(UploadInfoDao.queryRank(context, TopicNetRankType.WrongSetRank).startsWith("1002,"));

        // a favourite added or removed reaches the server's list
        TopicDataHelper.setFavorite(context, topic("2002", null), true);
        // Favourite changes are sent off the test thread, so the check polls until the post
        // appears.
        waitUntil(() -> StubServer.posts("/mobileUser/submitMyFavoriteOption.do").size() == 1);
        TopicDataHelper.setFavorite(context, topic("2002", null), false);
        waitUntil(() -> StubServer.posts("/mobileUser/deleteMyFavoriteOption.do").size() == 1);
        assertEquals("2002", StubServer.posts("/mobileUser/deleteMyFavoriteOption.do").get(0).get("optionInfo"));
    }

    /**
     * Two full start-ups with the same logged-in user must yield a single registration post.
     */
    @Test
    public void theDeviceIsRegisteredOnlyOnce() {
        AccountTest.login("13800000001", "123456", R.id.btn_login);
        appStart();
        appStart();
        assertEquals(1, StubServer.posts("/user/13800000001.do").size());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        AccountTest.login("13800000001", "123456", R.id.btn_login);
        TopicRecordRepository.saveTopicRecords(context, Collections.singletonList(topic("1002", "C")), TopicMode.Practice, false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        appStart();

        assertTrue(StubServer.posts("/webq/synans.do").isEmpty());
        // The answer stays unsynced for a later start, and the missing ranking shows that nothing
        // was fetched either.
        assertEquals(1, TopicRecordRepository.queryUnsyncedAnswers(context).size());
        assertNull(UploadInfoDao.queryRank(context, TopicNetRankType.CollectRank));
    }

    @Test
    public void aCrashWritesItsLogRestartsTheLauncherAndTheNextStartUploadsIt() {
        File crashDir = new File(EverStarApplication.appProduct.getFolderInSd(), "CRASH");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The application installs its crash handler as the process default, and the test calls it
        // directly.
        assertTrue(handler instanceof CrashHandler);

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom at start"));

        File[] logs = crashDir.listFiles();
        assertEquals(1, logs.length);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The restart is a scheduled alarm; its pending intent must target the launcher screen.
        Intent restart = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        appStart();

        List<Map<String, String>> advice = StubServer.posts("/mobileUser/submitAdvice.do");
        assertEquals("UploadCrashTask", advice.get(0).get("meId"));
        assertTrue(advice.get(0).get("advice").contains("boom at start"));
        // After the upload, sent as advice under the task's id, the crash file is deleted.
        assertEquals(0, crashDir.listFiles().length);
    }
}
