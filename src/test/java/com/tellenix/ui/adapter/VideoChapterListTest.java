/*
 * Two Robolectric tests of the video chapter adapters. The first feeds a chapter with no video
 * list to VideoExpandableAdapter and VideoDownloadExpandableAdapter and checks that each draws it
 * as a group with no children. The second starts VideoSelectDownloadActivity with course 201 from
 * the stub server. It uses reflection on VideoDownloadManager's progressListeners to check that
 * the screen's adapter is registered while it is open and removed once it is destroyed.
 */
package com.tellenix.ui.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.impl.MediaPlayPresenter;
import com.tellenix.ui.activity.VideoSelectDownloadActivity;
import com.tellenix.video.download.VideoDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chapter lists of the player and of the download selection.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChapterListTest {

    @Test
    public void aChapterWithoutAVideoListDrawsAsAGroupWithNoRows() {
        // The chapter JSON carries only an id and a name, with no video list.
        List<VideoDetail.VideoCategory.ChaptersBean> chapters = Collections.singletonList(
                VideoDetail.VideoCategory.ChaptersBean.objectFromData("{\"charpterId\":3,\"charpterName\":\"第三章 房地产投资\"}"));
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Both adapters get the same video id, chapter list and an empty map, so any difference
        // comes from the adapter alone.
        BaseExpandableListAdapter[] adapters = {
                new VideoExpandableAdapter("CCVID2011010001", chapters, new ConcurrentHashMap<>()),
                new VideoDownloadExpandableAdapter("CCVID2011010001", chapters, new ConcurrentHashMap<>())};
        for (BaseExpandableListAdapter adapter : adapters) {
            // A chapter without videos must report 0 children, and its group view must still show
            // the chapter name.
            assertEquals(0, adapter.getChildrenCount(0));
            View group = adapter.getGroupView(0, false, null, parent);
            assertEquals("第三章 房地产投资", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void closingTheDownloadSelectionUnregistersItsChapterList() throws Exception {
        // Only this test of the class needs the server, so it starts and resets it itself.
        StubServer.start();
        StubServer.reset();
        // Waits until the application has its user info before the presenter loads the course.
        waitUntil(() -> EverStarApplication.userInfo != null);
        MediaPlayPresenter detail = new MediaPlayPresenter(new MediaPlayDoorBell().setPriceId("201"));
        // Loads course 201's video detail from the stub server; the screen below is started with
        // it.
        assertNotNull(detail.loadVideoDetail());
        FragmentActivity player = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startWithDetail only builds and starts an intent. The test captures that intent and
        // builds the download selection screen from it.
        VideoSelectDownloadActivity.startWithDetail(player, detail.getStartVideo(), detail.getVideoDetail(), 0);
        Intent intent = shadowOf(player).getNextStartedActivity();
        ActivityController<VideoSelectDownloadActivity> screen =
                Robolectric.buildActivity(VideoSelectDownloadActivity.class, intent).setup();
        ExpandableListView list = (ExpandableListView) screen.get().findViewById(R.id.expandablelistview);
        // The adapter can be set after setup, so the wait is for it to appear.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        Object chapterList = list.getExpandableListAdapter();
        // progressListeners is private; reflection reads the list object the manager singleton
        // holds, and both contains checks use that same reference.
        Field listeners = VideoDownloadManager.class.getDeclaredField("progressListeners");
        listeners.setAccessible(true);
        List<?> registered = (List<?>) listeners.get(VideoDownloadManager.getInstance());
        assertTrue(registered.contains(chapterList));
        // Pausing, stopping and destroying the screen must remove its chapter list from the
        // manager's listeners.
        screen.pause().stop().destroy();
        assertFalse(registered.contains(chapterList));
    }
}
