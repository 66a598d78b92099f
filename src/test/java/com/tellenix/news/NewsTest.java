/*
 * Runs the news tab and its screens in Robolectric against the stub server, changing single HTTP
 * answers where a test needs a failure or unusual data. The tests drive Main2Activity's news tab,
 * NewsListActivity channels through their refresh listener, NewsSearchActivity, NewsDetailActivity
 * with its ad and comments, and a recreated Browser2Activity. The static helpers answer and
 * intercept replace ContentLoader's OkHttp client with one wrapped by an extra interceptor, and
 * BannerTest and CourseMaterialTest use them too. Each call wraps whatever client is already
 * there. Other helpers lay views out, send touches, read the refresh listener and build conditions
 * to wait on.
 */
package com.tellenix.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.FaceStatus;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sytatia.escode.R;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.mvp.presenter.activity.NewsListActivity;
import com.tellenix.mvp.presenter.news.NewsListFragment;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.NewsDetailActivity;
import com.tellenix.ui.activity.NewsSearchActivity;
import com.tellenix.ui.fragment.BaseBrowserFragment;
import com.tellenix.ui.fragment.HostFragment;
import com.tellenix.ui.view.ButtonsRecyclerView;
import com.tellenix.ui.widget.NewsFgtTopLayout;
import com.tellenix.util.ContentLoader;
import com.umeng.comm.ui.activities.FeedDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab against the stub server: headlines and channels, a channel's pages, search, and a
 * news page with its ad (a course, or a banner that opens its link) and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The base path given to each NewsDetailDoorBell and used to build the expected URLs.
     */
    private static final String BASE = "http://www.studyhub.example";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    /**
     * Measures the view exactly 480 px wide and at most 4000 px tall, then lays it out at the
     * measured height, so a RecyclerView creates and places its rows and getChildAt can find them.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    @Test
    public void newsTabShowsHeadlinesAndAChannelPagesOn() throws Exception {
        final Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.RadioGroup1)).getChildAt(3).performClick(); // 资讯
        // A one-element array lets the anonymous Callable hand back the fragment it finds; only a
        // HostFragment that already has a view counts.
        final HostFragment[] host = new HostFragment[1];
        Wait.until("news tab shown", new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof HostFragment && f.getView() != null) host[0] = (HostFragment) f;
                }
                return host[0] != null;
            }
        });
        // HostFragment's root view is the news list itself.
        final RecyclerView list = (RecyclerView) host[0].getView();
        Wait.until("news tab loaded", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // the top layout, then the newest page (5 of the server's 12 items)
        assertEquals(6, list.getAdapter().getItemCount());
        // The list is laid out by hand so that its rows exist as children: child 0 is the top
        // layout and child 1 is the newest item.
        layout(list);
        NewsFgtTopLayout top = (NewsFgtTopLayout) list.getChildAt(0);
        ViewFlipper flipper = (ViewFlipper) top.findViewById(R.id.view_flipper);
        assertEquals(2, flipper.getChildCount());
        assertEquals("2017年中级经济师考试报名时间公布",
                ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_title1)).getText().toString());
        assertEquals("距离2017年经济师考试还有一百天",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        ButtonsRecyclerView channels = (ButtonsRecyclerView) top.findViewById(R.id.recyclerview);
        assertEquals(4, channels.getAdapter().getItemCount());
        // four buttons fill the row, and a touch on the first one opens its channel
        for (int i = 0; i < 4; i++) assertEquals(channels.getWidth() / 4, channels.getChildAt(i).getWidth());
        // A positive width rules out the equal-width check passing with every width at zero.
        assertTrue(channels.getWidth() > 0);
        // The touch is sent through the RecyclerView, so its own touch handling, not performClick,
        // decides which child was hit.
        touch(channels, channels.getChildAt(0));
        Wait.until("channel opened", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());

        // channel 1 "考试动态" has 6 items: one page of 5, then 1 more
        NewsListActivity channel = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        NewsListFragment fragment = (NewsListFragment) channel.getSupportFragmentManager()
                .findFragmentByTag(NewsListFragment.class.getSimpleName());
        // The fragment's root is the SwipyRefreshLayout (its listener is read from it below), and
        // the first child of that layout is the item list.
        final RecyclerView items = (RecyclerView) ((ViewGroup) fragment.getView()).getChildAt(0);
        Wait.until("first page", count(items, 5));
        // The listener is read from the layout and called directly, in place of a drag gesture.
        SwipyRefreshLayout.OnRefreshListener pull = refreshListener(fragment.getView());
        // BOTTOM loads the next page, which takes the list from 5 to 6 items. The next BOTTOM
        // finds nothing more and only shows a toast, so the count stays at 6.
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        Wait.until("second page", count(items, 6));
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        Wait.until("no more", toast("没有更多了"));
        assertEquals(6, items.getAdapter().getItemCount());
        // TOP checks for newer items; there are none, so only a toast is shown.
        pull.onRefresh(SwipyRefreshLayoutDirection.TOP);
        Wait.until("nothing newer", toast("已是最新数据"));
        assertEquals(6, items.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsMatchingItemsAndRefusesAnEmptyKeyword() {
        Intent intent = new Intent().putExtra("channelId", "");
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        final ChangingFaces faces = (ChangingFaces) search.findViewById(R.id.changingfaces_news);
        // A search with an empty box is refused with a toast, and CustomView1 stays the visible
        // face.
        search.findViewById(R.id.tv_search).performClick();
        Wait.until("empty keyword refused", toast("请输入关键字"));
        assertEquals(View.VISIBLE, faces.getView(FaceStatus.CustomView1).getVisibility());

        ((EditText) search.findViewById(R.id.et_search)).setText("报名");
        // On the stub server, 报名 matches exactly one item, which is shown on the success face.
        search.findViewById(R.id.tv_search).performClick();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_news_search);
        Wait.until("results", new Callable<Boolean>() {
            public Boolean call() {
                return faces.getView(FaceStatus.SuccessView).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, results.getAdapter().getItemCount());
        // The results are laid out so that the single row exists as child 0.
        layout(results);
        assertEquals("2017年中级经济师考试报名时间公布",
                ((TextView) results.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        ((EditText) search.findViewById(R.id.et_search)).setText("不存在的词");
        // A word with no match switches the screen to EmptyView.
        search.findViewById(R.id.tv_search).performClick();
        Wait.until("empty result", new Callable<Boolean>() {
            public Boolean call() {
                return faces.getView(FaceStatus.EmptyView).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void detailShowsArticleAdAndComments() {
        // Only the id and the relative URL are set on the item; NewsDetailDoorBell pairs it with
        // the base path.
        NewsFgtBean.NewsItemBean item = new NewsFgtBean.NewsItemBean();
        item.setId(101);
        item.setUrl("/news/101.html");
        Intent intent = new Intent().putExtra(NewsDetailDoorBell.class.getSimpleName(), new NewsDetailDoorBell(BASE, item));
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        BaseBrowserFragment browser = (BaseBrowserFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(BaseBrowserFragment.class.getSimpleName());
        final WebView web = browser.getWebView();
        Wait.until("article", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        // The article is loaded as data, with BASE plus the item's URL as its base URL, and its
        // HTML holds the title.
        assertEquals(BASE + "/news/101.html", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("2017年中级经济师考试报名时间公布"));

        // the article's ad: the course the server names, under its title
        Wait.until("ad", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.rl_ad_area).getVisibility() == View.VISIBLE;
            }
        });
        // The ad for article 101 is a course, shown as one view in rl_ad under the title 推荐课程.
        assertEquals("推荐课程", ((TextView) detail.findViewById(R.id.tv_ad_title)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.rl_ad)).getChildCount());

        // comments: the feed id is looked up, then the community feed opens
        detail.findViewById(R.id.ll_bottom).performClick();
        Wait.until("comments", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(detail).peekNextStartedActivity();
                // The intent is only peeked here; getNextStartedActivity below takes the same
                // intent off the queue to read its feed_id.
                return next != null && FeedDetailActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertEquals("feed-news-101", shadowOf(detail).getNextStartedActivity().getStringExtra("feed_id"));
    }

    @Test
    public void detailShowsItsBannerAdWhoseTapOpensItsLink() {
        NewsFgtBean.NewsItemBean item = new NewsFgtBean.NewsItemBean();
        item.setId(102);
        item.setUrl("/news/102.html");
        Intent intent = new Intent().putExtra(NewsDetailDoorBell.class.getSimpleName(), new NewsDetailDoorBell(BASE, item));
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final ViewGroup ad = (ViewGroup) detail.findViewById(R.id.rl_ad);
        // the server's banner 3: its picture from the article's base path, under the ad title
        Wait.until("ad", new Callable<Boolean>() {
            public Boolean call() {
                return ad.getChildCount() == 1;
            }
        });
        Wait.untilPicture("ad picture", (ImageView) ad.getChildAt(0));
        assertEquals("推广", ((TextView) detail.findViewById(R.id.tv_ad_title)).getText().toString());
        // Tapping the picture opens the banner's link in Browser2Activity with the full URL.
        ad.getChildAt(0).performClick();
        Wait.until("link opened", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Browser2Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(BASE + "/xtk/pricead.html",
                ((Browser2DoorBell) web.getSerializableExtra(Browser2DoorBell.class.getSimpleName())).getUrl());
    }

    @Test
    public void aLoadMoreThatFailsAsksForTheSamePageNextTime() throws Exception {
        ActivityController<NewsListActivity> channel = channel("1");
        // From now on, pageNo=2 requests fail as if there were no network; failed counts them.
        AtomicInteger failed = answer("pageNo=2", 0, null);
        pull(channel, SwipyRefreshLayoutDirection.BOTTOM);
        Wait.until("load more failed", () -> failed.get() == 1);
        // With the failing interceptor gone, the retry reaches the stub server. Reaching 6 items
        // shows that the failed load did not move on past page 2.
        ContentLoader.init(RuntimeEnvironment.getApplication()); // the network is back
        pull(channel, SwipyRefreshLayoutDirection.BOTTOM);
        Wait.until("second page", count(items(channel), 6));
    }

    @Test
    public void aCheckForNewerItemsAnsweredAfterTheChannelClosedEndsWithoutACrash() throws Exception {
        ActivityController<NewsListActivity> channel = channel("1");
        // Holds every request on its OkHttp thread until the latch is counted down.
        CountDownLatch held = new CountDownLatch(1);
        intercept(chain -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // intercept may only throw IOException, so an interrupt is wrapped in one.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        pull(channel, SwipyRefreshLayoutDirection.TOP);
        // The channel is torn down while its TOP request is still held, so the answer arrives
        // after destroy.
        channel.pause().stop().destroy();
        held.countDown();
        // The late answer still leads to its toast, and no exception comes from the destroyed
        // screen.
        Wait.until("nothing newer", toast("已是最新数据"));
    }

    @Test
    public void aRecreatedBrowserShowsItsPageOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Browser2Activity.class)
                .putExtra(Browser2DoorBell.class.getSimpleName(), new Browser2DoorBell("VIP题库介绍", BASE + "/xtk/pricead.html"));
        ActivityController<Browser2Activity> browser = Robolectric.buildActivity(Browser2Activity.class, intent).setup();
        // recreate runs destroy and then a new create with the saved state; afterwards the frame
        // layout must hold a single page view.
        browser.recreate();
        assertEquals(1, ((ViewGroup) browser.get().findViewById(R.id.frame_layout)).getChildCount());
    }

    @Test
    public void anArticleWithAnAdOfAnUnknownKindShowsNoAd() throws Exception {
        NewsFgtBean.NewsItemBean item = new NewsFgtBean.NewsItemBean();
        item.setId(103);
        item.setUrl("/news/103.html");
        // The content answer for article 103 names the ad type VIDEO, a kind of ad the screen has
        // no view for.
        AtomicInteger asked = answer("/content/103.do", 200, "{\"code\":1,\"adtype\":\"VIDEO\",\"content\":{\"id\":103}}");
        Intent intent = new Intent().putExtra(NewsDetailDoorBell.class.getSimpleName(), new NewsDetailDoorBell(BASE, item));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Waits for the answer and for AsyncTask's pool to have no active task, then idles the
        // main looper, so whatever the answer led to has run before the check.
        Wait.until("ad answered", () -> asked.get() == 1 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_ad_area).getVisibility());
    }

    /** A channel's list, started as its button starts it, once it shows its first page. */
    private static ActivityController<NewsListActivity> channel(String id) {
        // The id extra selects the channel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("id", id);
        ActivityController<NewsListActivity> channel = Robolectric.buildActivity(NewsListActivity.class, intent).setup();
        Wait.until("first page", count(items(channel), 5));
        return channel;
    }

    private static Fragment fragmentOf(ActivityController<NewsListActivity> channel) {
        // The list fragment is added under the simple name of its class.
        return channel.get().getSupportFragmentManager()
                .findFragmentByTag(NewsListFragment.class.getSimpleName());
    }

    private static RecyclerView items(ActivityController<NewsListActivity> channel) {
        // The item list is the first child of the fragment's root SwipyRefreshLayout.
        return (RecyclerView) ((ViewGroup) fragmentOf(channel).getView()).getChildAt(0);
    }

    private static void pull(ActivityController<NewsListActivity> channel, SwipyRefreshLayoutDirection direction) throws Exception {
        // Calls the layout's listener as a pull in that direction would.
        refreshListener(fragmentOf(channel).getView()).onRefresh(direction);
    }

    /**
     * From now on the app's HTTP client (ContentLoader's, which Retrofit uses too) passes each
     * request through this OkHttp interceptor; ContentLoader.init gives it a plain one again.
     */
    public static void intercept(Interceptor interceptor) throws Exception {
        // The private client field is replaced by reflection; the new client is built from the
        // current one, so it keeps every interceptor added before.
        ContentLoader loader = ContentLoader.getInstance();
        Field client = ContentLoader.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(loader, loader.getClient().newBuilder().addInterceptor(interceptor).build());
    }

    /**
     * Requests whose address contains part get this status and body, or fail as with no network
     * when code is 0; the rest go to the server. Returns how many were answered so.
     */
    public static AtomicInteger answer(String part, int code, String body) throws Exception {
        // The counter is shared with OkHttp's threads, hence atomic; tests wait on its value.
        AtomicInteger answered = new AtomicInteger();
        intercept(chain -> {
            // The match is a plain substring of the full URL, so part can be a file name, a path
            // or a query such as pageNo=2.
            if (!chain.request().url().toString().contains(part)) return chain.proceed(chain.request());
            try {
                // An IOException thrown from an interceptor fails the call the way a lost
                // connection would.
                if (code == 0) throw new IOException("no network");
                // body is only read when code is not 0, which is why the failure case passes null.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("stub")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
            } finally {
                // The count is raised in finally, so a request failed with code 0 also counts as
                // answered.
                answered.incrementAndGet();
            }
        });
        return answered;
    }

    /** A finger down and up on the middle of a child, as the parent lays it out. */
    private static void touch(View parent, View child) {
        // The midpoint of the child in the parent's coordinates, as getLeft and getTop give them.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after a DOWN at the same point reads as a tap, not as a drag.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The check is for equality, not at least n, so a page loaded twice keeps the wait
                // from passing.
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the newest toast is compared, so a matching toast that has since been
                // replaced by another no longer counts.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static SwipyRefreshLayout.OnRefreshListener refreshListener(View layout) throws Exception {
        // The listener set on the layout is read from the private mListener field, so tests can
        // start a refresh without a drag gesture.
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipyRefreshLayout.OnRefreshListener) f.get(layout);
    }
}
