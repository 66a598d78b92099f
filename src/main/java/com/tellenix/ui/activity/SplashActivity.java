package com.tellenix.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.net.task.StorageSpaceChecker;
import com.tellenix.service.EverStarService;
import com.tellenix.task.ResourceCheckTask;
import com.tellenix.ui.adapter.GuidePagerAdapter;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.config.PreferenceKeys;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页: checks (unpacks, repairs or updates) the question bank, starts the background sync, then
 * shows the guide on the first run or the main window.
 */
public class SplashActivity extends AppCompatActivity {

    private TextView mTvMessage;
    private ViewPager mGuidePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mTvMessage = (TextView) findViewById(R.id.tv_splash_message);
        mGuidePager = (ViewPager) findViewById(R.id.vp_guide);

        // Low storage warns first (the question bank is unpacked into the product folder): "clean"
        // opens the storage settings and closes the launcher, "ignore" goes on.
        new StorageSpaceChecker(new StorageSpaceChecker.StorageSpaceCallback() {
            @Override
            public void onSpaceIgnored() {
                // Ignoring the warning and having enough space both lead on to the same check.
                checkResource();
            }

            @Override
            public void onSpaceEnough() {
                checkResource();
            }
        }).checkFreeSpace(this, EverStarApplication.appProduct.getFolderInSd());
    }

    private void checkResource() {
        new ResourceCheckTask(this) {
            @Override
            protected void showMessage(CharSequence msg) {
                mTvMessage.setText(msg);
            }

            @Override
            protected void onResult(boolean result) {
                onResourceChecked(result);
            }
        }.startTask();
    }

    private void onResourceChecked(boolean result) {
        // The service is started whatever the check returned.
        EverStarService.start(this, EverStarService.StartAction.AppStart);
        // The flag is read before it is cleared below, so the guide still shows on the run that
        // clears it. A missing value counts as a first run.
        boolean firstRun = PrefsUtil.getBoolean(PreferenceKeys.IS_FIRST_RUN, true);
        // A failed first unpack keeps the first-run flag, so the next start unpacks again.
        if (result) {
            PrefsUtil.put(PreferenceKeys.IS_FIRST_RUN, false);
        }
        // On a first run the guide shows even if the check failed. The launcher is not finished
        // here; the guide's last page finishes it.
        if (firstRun) {
            showGuide();
        } else {
            Main2Activity.start(this);
            finish();
        }
    }

    /**
     * 新手引导: its last page opens the main window (GuidePagerAdapter).
     */
    private void showGuide() {
        List<View> pages = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.guide_titles);
        for (int i = 0; i < titles.length; i++) {
            // Only the last title gets the last-page layout, which must hold the start button that
            // GuidePagerAdapter wires. An empty array gives a guide with no pages.
            View page = View.inflate(this, i == titles.length - 1 ? R.layout.guide_page_last : R.layout.guide_page, null);
            ((TextView) page.findViewById(R.id.tv_guide_title)).setText(titles[i]);
            pages.add(page);
        }
        mGuidePager.setAdapter(new GuidePagerAdapter(pages, this));
        mGuidePager.setVisibility(View.VISIBLE);
        // The message is hidden once the guide takes the screen.
        mTvMessage.setVisibility(View.GONE);
    }
}
