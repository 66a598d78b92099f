/*
 * Checks the update check that the main window runs silently on start, using a stub server that
 * publishes an apk with a version code and a version name. A positive answer to the offer is
 * checked through the download request the app enqueues. A negative answer must keep that version
 * quiet on the next start but not a newer one. A failing version service must offer nothing. A
 * storage folder that cannot exist makes the launcher warn and send the user to storage settings.
 */
package com.tellenix.task;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.tellenix.bean.VersionBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.news.NewsTest;
import com.tellenix.ui.activity.SplashActivity;
import com.tellenix.util.PrefsUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main window's silent update check: a newer version on the server offers the update,
 * which downloads the apk; an ignored version is not offered again. The launcher warns of low
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * The server starts once for the class; the reset before each test clears what the previous
     * one published and recorded.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    /** The main window checks silently on start. */
    private static void mainWindowStart() {
        // setup() carries the activity through create, start and resume, which starts the check.
        Robolectric.buildActivity(Main2Activity.class).setup();
    }

    private static Dialog waitForUpdateDialog() {
        mainWindowStart();
        // The check answers from a background thread, so this polls until an alert dialog is both
        // the latest dialog and showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the tasks already posted to the main looper, then sleeps 20 ms so background work can
     * post more. Interrupts are rethrown unchecked.
     */
    private static void idleAWhile() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedAndAnIgnoredOneIsNotOfferedAgain() {
        StubServer.publishApk(3400, "3.4.00", VersionBean.VERSION_UPDATE_ALERT);
        AlertDialog offer = (AlertDialog) waitForUpdateDialog();
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().length() > 0);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleAWhile();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The app keeps the enqueued download's id in preferences; -1 is the fallback if it was
        // never stored.
        long id = PrefsUtil.getLong("downloadId", -1);
        assertEquals("http://software.studyhub.example/" + EverStarApplication.appProduct.getProductType() + ".apk",
                shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

        // ignoring 3.4.00: the next start says nothing; a later 3.5.00 is offered again
        ShadowDialog.reset();
        ((AlertDialog) waitForUpdateDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleAWhile();
        // Clearing the latest dialog means the null check below can only see a dialog from this
        // start.
        ShadowDialog.reset();
        mainWindowStart();
        // Fifty rounds give the check at least a second of wall time to show an offer, if one were
        // coming.
        for (int i = 0; i < 50; i++) idleAWhile();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // 3500 is above the ignored 3400, so the offer comes back.
        StubServer.publishApk(3500, "3.5.00", VersionBean.VERSION_UPDATE_ALERT);
        assertNotNull(waitForUpdateDialog());
    }

    @Test
    public void anErrorStatusFromTheVersionServiceIsAFailedCheckAndOffersNothing() throws Exception {
        StubServer.publishApk(3400, "3.4.00", VersionBean.VERSION_UPDATE_ALERT);
        // The version path is made to answer with status 500 and an empty body, so the published
        // apk is never seen.
        NewsTest.answer("/mobileUser/version.do", 500, "");
        mainWindowStart();
        for (int i = 0; i < 50; i++) idleAWhile();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowStorageWarnsAtTheLauncher() {
        String folder = EverStarApplication.appProduct.getFolderInSd();
        // A folder on a volume that does not exist makes the launcher see too little storage. The
        // real folder is restored in the finally block so later tests keep it even if setup
        // throws.
        EverStarApplication.appProduct.setFolderInSd("/nonexistent-volume/");
        SplashActivity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        } finally {
            EverStarApplication.appProduct.setFolderInSd(folder);
        }
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleAWhile();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, settings.getAction());
        assertTrue(splash.isFinishing());
    }
}
