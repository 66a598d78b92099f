package com.tellenix.mvp.presenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.impl.MainTabPresenter;
import com.tellenix.mvp.viewcontroler.aty.Main2Viewcontroler;
import com.tellenix.receiver.DownloadCompleteReceiver;
import com.tellenix.receiver.NetworkChangeReceiver;
import com.tellenix.task.AppUpdater;
import com.sytatia.escode.R;

/**
 * The main window: bottom tabs over the question bank, daily tests, videos, news and the account.
 */
public class Main2Activity extends AppCompatActivity {
    /**
     * A second back press within this time exits the app.
     */
    private static final long EXIT_INTERVAL = 2000;

    private Main2Viewcontroler viewcontroler;
    private long lastBackPressed;

    public static void start(Context context) {
        context.startActivity(new Intent(context, Main2Activity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that exitApp can close this window along with the others; onDestroy
        // removes it again.
        EverStarApplication.getInstance().addActivity(this);
        viewcontroler = new Main2Viewcontroler(this, R.layout.activity_main2);
        viewcontroler.render(new MainTabPresenter(this));
        // The background jobs of the main window: network-state events, the apk download's
        // completion, and a silent check for a new version.
        NetworkChangeReceiver.register(this);
        DownloadCompleteReceiver.register(this);
        AppUpdater.checkUpdate(this, true);
    }

    @Override
    public void onBackPressed() {
        // Time since boot, so changes to the wall clock do not matter. lastBackPressed starts at
        // 0, so the first press never counts as a second one.
        long now = SystemClock.elapsedRealtime();
        // A second press within 2000 ms exits the whole app, even if a tab would have handled the
        // press.
        if (now - lastBackPressed < EXIT_INTERVAL) {
            EverStarApplication.getInstance().exitApp();
            return;
        }
        lastBackPressed = now;
        // The view controller gets the press first. Only when it does not consume it does the
        // default back run.
        if (!viewcontroler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * UserIcon starts the camera, gallery and crop from this activity; their results go on to the
     * tabs, where MineFragment hands them to its UserIcon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result, so each one has to check the request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        NetworkChangeReceiver.unregister(this);
        DownloadCompleteReceiver.unregister(this);
        EverStarApplication.getInstance().removeActivity(this);
    }
}
