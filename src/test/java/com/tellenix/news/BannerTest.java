/*
 * Drives the banner on Main2Activity's first tab against the stub server, with a user logged in
 * before each test. The first test moves the pager to each of six banners, waits for its picture,
 * taps it and collects the intent it starts. The second counts java.util.Timer threads while the
 * banner is attached, detached and attached again. The third replaces the ad list with a link of
 * no known type and checks that tapping it neither starts anything nor throws. The helpers list
 * live timer threads and read the Browser2DoorBell extra from an intent.
 */
package com.tellenix.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytatia.escode.R;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.enumerate.OrderType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.NewsDetailActivity;
import com.tellenix.ui.activity.TopicPayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static com.tellenix.ui.activity.AccountTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The banner on the 题库 tab shows the server's banners; a tapped banner opens the screen its link
 * names: payment, the QQ group, a web page, a book page with its buy button, a news item, a course.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * The base path that the expected links start with; the third test's replacement ad list also
     * sends it as its basepath.
     */
    private static final String BASE = "http://www.studyhub.example";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void loggedIn() {
        StubServer.reset();
        // resetUserInfo is only called once EverStarApplication.userInfo is the singleton, so it
        // clears the same object the app reads.
        Wait.until("user info", () -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
        // the QQ group is joined with the logged-in user's group key
        login("13800000001", "123456", R.id.btn_login);
    }

    @Test
    public void topicHomeShowsTheServersBannersAndEachOpensItsLink() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get(); // 题库 is the first tab
        // ll_bottom holds one child per banner here, so six children means all six banners are
        // bound.
        Wait.until("the server's six banners", () -> main.findViewById(R.id.banner) != null
                && ((ViewGroup) main.findViewById(R.id.banner).findViewById(R.id.ll_bottom)).getChildCount() == 6);
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner).findViewById(R.id.vp_banner);
        Intent[] opened = new Intent[6];
        for (int i = 0; i < 6; i++) {
            // Adding i to 6000 then shows banner i; passing false skips the scroll animation, so
            // the page is in place before the tag lookup.
            pager.setCurrentItem(6000 + i, false); // page 6000 shows banner 0
            // Each page's ImageView is tagged with its banner index, which is how banner i is
            // found among the pager's children.
            ImageView page = (ImageView) pager.findViewWithTag(i);
            Wait.untilPicture("picture " + i, page);
            page.performClick();
            // peekNextStartedActivity does not consume the intent; getNextStartedActivity then
            // takes it off the queue, so the next pass waits for a fresh one.
            Wait.until("opened " + i, () -> shadowOf(main).peekNextStartedActivity() != null);
            opened[i] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(TopicPayActivity.class.getName(), opened[0].getComponent().getClassName());
        // Banner 1 is checked only by the data URI of the group it joins.
        assertTrue(opened[1].getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        assertEquals(Browser2Activity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(BASE + "/xtk/pricead.html", bell(opened[2]).getUrl());
        // Banner 3 opens a book page: it carries the same extra as a web page, plus an order of
        // type Book.
        assertEquals(BASE + "/books/ZHONGJIFANGDICHAN/301/index.html", bell(opened[3]).getUrl());
        assertEquals(OrderType.Book, bell(opened[3]).getOrderDoorBell().getOrderType());
        assertEquals(NewsDetailActivity.class.getName(), opened[4].getComponent().getClassName());
        NewsDetailDoorBell news = (NewsDetailDoorBell) opened[4].getSerializableExtra(NewsDetailDoorBell.class.getSimpleName());
        assertEquals(BASE + "/news/101.html", news.getNewsItem().getUrl());
        assertEquals(MediaPlayActivity.class.getName(), opened[5].getComponent().getClassName());
    }

    @Test
    public void theBannerStopsItsPageTimerWhenDetachedAndStartsItAgainWhenAttached() {
        // Timer threads that are already alive are recorded first, so the differences below hold
        // only threads started after this point.
        Set<Thread> before = timerThreads();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Wait.until("banner", () -> main.findViewById(R.id.banner) != null);
        Set<Thread> turning = timerThreads();
        turning.removeAll(before);
        // Exactly one new timer thread: the banner's page timer.
        assertEquals(1, turning.size());
        View banner = main.findViewById(R.id.banner);
        ViewGroup parent = (ViewGroup) banner.getParent();
        int index = parent.indexOfChild(banner);
        // Removing the view detaches the banner, which is expected to end its timer thread.
        parent.removeView(banner);
        Wait.until("timer stopped", () -> !turning.iterator().next().isAlive());
        // Re-adding the banner at the same index reattaches it. The old thread is dead, so a
        // difference of one again means a new timer thread is running.
        parent.addView(banner, index);
        Set<Thread> again = timerThreads();
        again.removeAll(before);
        assertEquals(1, again.size());
    }

    @Test
    public void aBannerLinkWithNoTypeOpensNothing() throws Exception {
        // The getAd.jspx answer is replaced with two banners: BOOK301, a link of no known type,
        // and a plain web link.
        NewsTest.answer("getAd.jspx", 200, "{\"code\":1,\"basepath\":\"" + BASE + "\",\"list\":["
                + "{\"id\":4,\"title\":\"习题集上市\",\"adpic\":\"/upload/banner/4.jpg\",\"link\":\"BOOK301\"},"
                + "{\"id\":3,\"title\":\"VIP题库介绍\",\"adpic\":\"/upload/banner/3.jpg\",\"link\":\"" + BASE + "/xtk/pricead.html\"}]}");
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run, so a crash
        // on the BOOK301 tap shows up in the final assert.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
            Wait.until("the two banners", () -> main.findViewById(R.id.banner) != null
                    && ((ViewGroup) main.findViewById(R.id.banner).findViewById(R.id.ll_bottom)).getChildCount() == 2);
            ViewPager pager = (ViewPager) main.findViewById(R.id.banner).findViewById(R.id.vp_banner);
            pager.setCurrentItem(6000, false);
            pager.findViewWithTag(0).performClick(); // BOOK301: opens nothing
            pager.setCurrentItem(6001, false);
            pager.findViewWithTag(1).performClick();
            Wait.until("web page opened", () -> shadowOf(main).peekNextStartedActivity() != null);
            // The first started activity being the browser shows that the BOOK301 tap queued no
            // activity ahead of it.
            assertEquals(Browser2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            // The previous handler is restored even when an assert fails, so later tests handle
            // uncaught exceptions as before.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The live threads of java.util.Timer. */
    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // TimerThread is the package-private class that java.util.Timer runs on, so it can
            // only be matched by its class name.
            if (t.isAlive() && t.getClass().getName().equals("java.util.TimerThread")) threads.add(t);
        }
        return threads;
    }

    private static Browser2DoorBell bell(Intent intent) {
        // The extra is stored under the simple name of its class.
        return (Browser2DoorBell) intent.getSerializableExtra(Browser2DoorBell.class.getSimpleName());
    }
}
