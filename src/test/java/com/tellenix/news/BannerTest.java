package com.tellenix.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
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

    private static final String BASE = "http://www.studyhub.example";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void loggedIn() {
        StubServer.reset();
        Wait.until("user info", () -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
        // the QQ group is joined with the logged-in user's group key
        login("13800000001", "123456", R.id.btn_login);
    }

    @Test
    public void topicHomeShowsTheServersBannersAndEachOpensItsLink() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get(); // 题库 is the first tab
        Wait.until("the server's six banners", () -> main.findViewById(R.id.banner) != null
                && ((ViewGroup) main.findViewById(R.id.banner).findViewById(R.id.ll_bottom)).getChildCount() == 6);
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner).findViewById(R.id.vp_banner);
        Intent[] opened = new Intent[6];
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(6000 + i, false); // page 6000 shows banner 0
            ImageView page = (ImageView) pager.findViewWithTag(i);
            Wait.untilPicture("picture " + i, page);
            page.performClick();
            Wait.until("opened " + i, () -> shadowOf(main).peekNextStartedActivity() != null);
            opened[i] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(TopicPayActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[1].getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        assertEquals(Browser2Activity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(BASE + "/xtk/pricead.html", bell(opened[2]).getUrl());
        assertEquals(BASE + "/books/ZHONGJIFANGDICHAN/301/index.html", bell(opened[3]).getUrl());
        assertEquals(OrderType.Book, bell(opened[3]).getOrderDoorBell().getOrderType());
        assertEquals(NewsDetailActivity.class.getName(), opened[4].getComponent().getClassName());
        NewsDetailDoorBell news = (NewsDetailDoorBell) opened[4].getSerializableExtra(NewsDetailDoorBell.class.getSimpleName());
        assertEquals(BASE + "/news/101.html", news.getNewsItem().getUrl());
        assertEquals(MediaPlayActivity.class.getName(), opened[5].getComponent().getClassName());
    }

    private static Browser2DoorBell bell(Object intent) {
        return (Browser2DoorBell) ((Intent) intent).getSerializableExtra(Browser2DoorBell.class.getSimpleName());
    }
}
