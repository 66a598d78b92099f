/*
 * Hosts a tabbed download screen: a ViewPager filled by VideoDownloadPagerAdapter and linked to a
 * TabLayout, with a header that shows free storage. The starting tab comes from the integer extra
 * "DATA1". It is read in onCreate before the pager is set up and read again when a new intent
 * arrives. Other code can also switch the pager through TabSwitcher.selectTab. While alive, the
 * activity is registered on the default EventBus, and download events that report a cancel or
 * finish refresh the free space text.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.VideoDownloadPagerAdapter;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.listener.TabSwitcher;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDownloadActivity extends BaseActivity implements TabSwitcher {

    public static final String TAG = "VideoDownloadActivity";

    @Bind(R.id.toobar)
    Toolbar mToobar;
    @Bind(R.id.tv_free_space)
    TextView mTvFreeSpace;
    @Bind(R.id.rl_free_space)
    RelativeLayout mRlFreeSpace;
    @Bind(R.id.tablayout)
    TabLayout mTablayout;
    @Bind(R.id.viewpager_download)
    ViewPager mViewpagerDownload;
    /**
     * Default tab index. readIntentExtras replaces it with the extra, or with 0 when an intent
     * exists but lacks "DATA1".
     */
    private int selectedTab = 3;


    /**
     * Starts the screen with the tab index stored under "DATA1", the key that readIntentExtras and
     * handleNewIntent read.
     */
    public static void launch(Context context, int selectedIndex) {
        Intent intent = new Intent(context, VideoDownloadActivity.class);
        intent.putExtra("DATA1", selectedIndex);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as launch but returns it without starting anything.
     */
    public static Intent createIntent(Context context, int selectedIndex) {
        Intent intent = new Intent(context, VideoDownloadActivity.class);
        intent.putExtra("DATA1", selectedIndex);
        return intent;
    }


    /**
     * 取值Intent传递的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedTab = intent.getIntExtra("DATA1", 0);
        }
    }


    private void initViews() {
        setSupportActionBar(mToobar);
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewpagerDownload.setAdapter(new VideoDownloadPagerAdapter(this, getSupportFragmentManager()));
        mTablayout.setupWithViewPager(mViewpagerDownload);
        // Selects the starting tab after the adapter and tabs are linked. An offscreen limit of 2
        // keeps up to two pages on each side of the current one alive.
        mViewpagerDownload.setCurrentItem(selectedTab);
        mViewpagerDownload.setOffscreenPageLimit(2);
        updateFreeSpace();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void updateFreeSpace() {
        // Asks the download manager for free bytes and formats them as a readable size, shown
        // after the freeSpace string.
        long freeSpace = VideoDownloadManager.getInstance().getFreeSpace();
        String result = Formatter.formatFileSize(mTvFreeSpace.getContext(), freeSpace);
        mTvFreeSpace.setText(getString(R.string.freeSpace) + result);
    }

    @Override
    public void selectTab(int tabPosition, boolean force) {
        // The force flag is passed as ViewPager's smoothScroll argument, so true animates the
        // switch.
        mViewpagerDownload.setCurrentItem(tabPosition, force);
    }

    @Override
    protected void handleNewIntent(Intent intent) {
        super.handleNewIntent(intent);
        if (intent != null) {
            selectedTab = intent.getIntExtra("DATA1", 0);
            // Covers a call before the pager is bound; selectedTab is still stored, so initViews
            // uses it later.
            if (mViewpagerDownload != null) {
                mViewpagerDownload.setCurrentItem(selectedTab);
            }
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadInfoChanged(VideoDownloadInfo videoDownloadInfo) {

        // Only a Canceled or Finished status triggers a refresh; all other status events leave the
        // text unchanged.
        if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Canceled | videoDownloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
            updateFreeSpace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);
        // Views are bound before initViews uses them. Registration comes last, so no event reaches
        // updateFreeSpace before mTvFreeSpace is bound.
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
