package com.tellenix.news;

import android.app.Activity;
import android.content.Intent;

import com.tellenix.bean.BannerItemBean;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.mvp.presenter.activity.NewsListActivity;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.NewsDetailActivity;
import com.tellenix.ui.banner.BannerViewHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped banner opens the screen its link names: a news item (loaded from the server), a web
 * page, a course.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static final String BASE = "http://www.studyhub.example";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    private static Object tap(Object context, String link) {
        final Activity activity = (Activity) context;
        BannerViewHolder holder = new BannerViewHolder(activity);
        holder.bind(new BannerItemBean().setId(1).setAdpic("/upload/banner/1.jpg").setTitle("横幅").setLink(link), BASE);
        holder.init();
        holder.getImageView().performClick();
        Wait.until("opened " + link, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkTypeOpensItsScreen() {
        Intent start = new Intent().putExtra("id", "1").putExtra("title", "考试动态");
        Activity activity = Robolectric.buildActivity(NewsListActivity.class, start).setup().get();

        Intent info = (Intent) tap(activity, "INFO:101");
        assertEquals(NewsDetailActivity.class.getName(), info.getComponent().getClassName());
        NewsDetailDoorBell news = (NewsDetailDoorBell) info.getSerializableExtra(NewsDetailDoorBell.class.getSimpleName());
        assertEquals(101, news.getNewsItem().getId());
        assertEquals(BASE + "/news/101.html", news.getNewsItem().getUrl());

        Intent web = (Intent) tap(activity, BASE + "/xtk/pricead.html");
        assertEquals(Browser2Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(BASE + "/xtk/pricead.html",
                ((Browser2DoorBell) web.getSerializableExtra(Browser2DoorBell.class.getSimpleName())).getUrl());

        Intent course = (Intent) tap(activity, "COURSE:201");
        assertEquals(MediaPlayActivity.class.getName(), course.getComponent().getClassName());
    }
}
