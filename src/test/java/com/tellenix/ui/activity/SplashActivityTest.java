/*
 * Robolectric tests for the launcher against the stub server: the first run through the guide,
 * later starts, repair of a damaged bank, and a server update applied at the next start. The class
 * also provides idle and waitUntil, which the other test classes import. idle runs the main
 * looper's due tasks. waitUntil repeats idle with 20 ms sleeps until a condition holds, letting
 * background work finish and post its results, and fails after 20 seconds.
 */
package com.tellenix.ui.activity;

import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.enumerate.MainTab;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.service.EverStarService;
import com.tellenix.ui.fragment.TopicHomeFragment;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.config.PreferenceKeys;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher unpacks the question bank on the first run and goes
 * through the guide to the main tabs; a damaged bank is repaired; a newer bank on the server is
 * downloaded and applied on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started once for the class; reset before each test.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void firstRunUnpacksTheBankAndGoesThroughTheGuideToTheMainTabs() {
        // The test sets up no bank first, so the launcher unpacks it; the guide pager becomes
        // visible once that is done.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        waitUntil(() -> guide.getVisibility() == View.VISIBLE);

        // After the first start the bank is ready at version 1.0 and the first-run flag is
        // cleared.
        assertTrue(ResourceManager.isResourceReady());
        assertEquals(1.0f, ResourceManager.getLocalVersion(), 0f);
        assertFalse(PrefsUtil.getBoolean(PreferenceKeys.IS_FIRST_RUN, true));
        // The launcher starts EverStarService with the AppStart action.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(EverStarService.class.getName(), service.getComponent().getClassName());
        assertEquals(EverStarService.StartAction.AppStart, service.getSerializableExtra(EverStarService.StartAction.class.getSimpleName()));

        // Jumps to the guide's last page, which holds the start button, and idles so the page
        // change takes effect.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        idle();
        splash.findViewById(R.id.iv_start_life).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        idle();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.RadioGroup1);
        // One radio button per MainTab value.
        assertEquals(MainTab.values().length, tabs.getChildCount());
        // The main tabs open on the question home fragment.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof TopicHomeFragment);

        // A later start goes straight to the main tabs.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first-run flag is now false, so a second launcher skips the guide and finishes by
        // starting the main tabs.
        waitUntil(() -> again.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDamagedBankIsRepaired() throws Exception {
        // The bank is unpacked and first run marked done, so the launcher takes the later-start
        // path.
        ResourceManager.unpackBundledResource(RuntimeEnvironment.getApplication());
        PrefsUtil.put(PreferenceKeys.IS_FIRST_RUN, false);
        File folder = new File(EverStarApplication.appProduct.getFolderInSd(), "Resource");
        File chapterInfo = new File(folder, "chapterinfo.xml");
        File db = new File(folder, "topic.db");
        // The intact database's length, compared with the repaired file's at the end.
        long dbLength = db.length();

        // The launcher puts back a bank that lost its files.
        assertTrue(chapterInfo.delete());
        // With chapterinfo.xml deleted, the launcher restores it before finishing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        assertTrue(chapterInfo.exists());

        // A broken question file is downloaded again from the account tab (ResetResourceTask).
        try (FileOutputStream out = new FileOutputStream(db)) {
            // Overwrites the question database with six bytes, so only a download can make it
            // whole again.
            out.write("broken".getBytes());
        }
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.RadioGroup1)).check(MainTab.Mine.ordinal());
        idle();
        // The reset-resource entry sits on the Mine tab selected just above.
        main.findViewById(R.id.tv_reset_resource).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog message must start with "更新成功" (update succeeded); the full message is the
        // failure text.
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("更新成功"));
        // The repaired database has the original length again.
        assertEquals(dbLength, db.length());
    }

    @Test
    public void aNewerBankOnTheServerIsDownloadedAndAppliedOnTheNextStart() throws Exception {
        ResourceManager.unpackBundledResource(RuntimeEnvironment.getApplication());
        PrefsUtil.put(PreferenceKeys.IS_FIRST_RUN, false);
        // The server now offers bank version 2.0 while the local one is 1.0.
        StubServer.publishResourceVersion("2.0");

        // What EverStarService runs at each start, once a day.
        PrefsUtil.put("CheckResourceLastTime", "0");
        // Setting CheckResourceLastTime to "0" makes the once-a-day check run now. It downloads
        // the new bank but only sets EverStarZipDownloadFinish; the local version stays 1.0.
        ResourceManager.checkResourceUpdate(RuntimeEnvironment.getApplication());
        assertTrue(PrefsUtil.getBoolean("EverStarZipDownloadFinish", false));
        assertEquals(1.0f, ResourceManager.getLocalVersion(), 0f);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        // The next start applies the downloaded bank, moving the local version to 2.0 and clearing
        // the flag.
        assertEquals(2.0f, ResourceManager.getLocalVersion(), 0f);
        assertFalse(PrefsUtil.getBoolean("EverStarZipDownloadFinish", true));
        // Applying the update still lets the launcher start its next screen.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Runs the tasks already due on the main looper, such as posted UI updates and fragment
     * transactions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition roughly every 20 ms, idling the main looper between checks so posted
     * callbacks can run. A condition already true returns at once without idling.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each idle, so a condition that never holds fails with
            // "timed out" after about 20 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
