/*
 * Exercises CourseWareActivity and MapActivity against the stub server, changing the network state
 * or a single response where a test needs a failure or unusual data. Courseware is followed from
 * its success face, through the PptFragment chapter list, into Browser2Activity, whose loaded page
 * is checked, and then on to the order screen. A disconnected start shows the network error face
 * until a tap reloads. The map tests check the class pages and chapters, the top pager's titles,
 * the menu's record screen, an error status and a short class name.
 */
package com.tellenix.news;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.FaceStatus;
import com.sytatia.escode.R;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.mvp.presenter.activity.OrderActivity;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.CourseWareActivity;
import com.tellenix.ui.activity.MapActivity;
import com.tellenix.ui.activity.MyTopicRecordActivity;
import com.tellenix.ui.fragment.ContentFragment;
import com.tellenix.ui.fragment.PptFragment;
import com.tellenix.util.ContentLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course material against the stub server: the courseware chapters and one opened, its paper
 * edition order, the error face and reload; the lecture map's classes, chapters and tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMaterialTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    /**
     * Builds a condition for Wait.until that is true once the face for the given status is
     * visible.
     */
    private static Callable<Boolean> shown(final ChangingFaces faces, final FaceStatus status) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return faces.getView(status).getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Robolectric keeps the active network on the ConnectivityManager shadow, so this changes what
     * getActiveNetworkInfo returns until it is set again.
     */
    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The arguments are: the detailed state, type Wi-Fi, subtype 0, available true, and then
        // the coarse state that matches the detailed one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void coursewareListsChaptersOpensOneAndOrdersThePaperEdition() {
        final CourseWareActivity ware = Robolectric.buildActivity(CourseWareActivity.class).setup().get();
        ChangingFaces faces = (ChangingFaces) ware.findViewById(R.id.changeFaces);
        Wait.until("courseware", shown(faces, FaceStatus.SuccessView));
        Wait.until("chapters", new Callable<Boolean>() {
            public Boolean call() {
                // The chapter fragment is looked up by its full class name, which is the tag it is
                // added under.
                return ware.getSupportFragmentManager().findFragmentByTag(PptFragment.class.getName()) != null;
            }
        });
        // PptFragment's root view is the ExpandableListView itself.
        ExpandableListView chapters = (ExpandableListView) ware.getSupportFragmentManager()
                .findFragmentByTag(PptFragment.class.getName()).getView();
        // The course on the stub server has two chapters.
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        assertEquals("第一章 房地产和房地产业",
                ((TextView) chapters.getExpandableListAdapter().getGroupView(0, false, null, chapters)
                        .findViewById(R.id.tv_title)).getText().toString());

        // the second section of chapter 1 opens that chapter's pages at it
        chapters.expandGroup(0);
        // The child view comes from the adapter rather than from the list's own children, so no
        // layout pass is needed.
        View child = chapters.getExpandableListAdapter().getChildView(0, 1, true, null, chapters);
        // With group 0 expanded, flat position 0 is the group, 1 is its child 0 and 2 is its child
        // 1. That is why expandGroup has to come first.
        chapters.performItemClick(child, 2, chapters.getExpandableListAdapter().getChildId(0, 1));
        Intent intent = shadowOf(ware).getNextStartedActivity();
        assertEquals(Browser2Activity.class.getName(), intent.getComponent().getClassName());
        Browser2DoorBell bell = (Browser2DoorBell) intent.getSerializableExtra(Browser2DoorBell.class.getSimpleName());
        // Index 1 is the clicked section, so the browser opens at the chapter's second page.
        assertEquals(1, bell.getIndex());
        // Robolectric only records the started intent, so the browser is built from it by hand.
        Browser2Activity browser = Robolectric.buildActivity(Browser2Activity.class, intent).setup().get();
        ContentFragment content = (ContentFragment) browser.getSupportFragmentManager()
                .findFragmentByTag(ContentFragment.class.getSimpleName());
        final WebView web = content.getWebView();
        Wait.until("page", new Callable<Boolean>() {
            public Boolean call() {
                // The shadow records the last loadDataWithBaseURL call, and its base URL shows
                // which chapter page was loaded.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertEquals("http://www.studyhub.example/ppt/12.html", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

        // The paper-edition button is on the courseware screen, not in the browser, and its label
        // includes the price.
        Button pay = (Button) ware.findViewById(R.id.btn_ppt_pay);
        assertEquals("购买纸质课件 ￥39", pay.getText().toString());
        pay.performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(ware).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coursewareLoadFailureShowsTheErrorFaceAndReloads() {
        // The network is turned off before the activity is built, so its first load meets no
        // network.
        setConnected(false);
        CourseWareActivity ware = Robolectric.buildActivity(CourseWareActivity.class).setup().get();
        ChangingFaces faces = (ChangingFaces) ware.findViewById(R.id.changeFaces);
        Wait.until("no network", shown(faces, FaceStatus.NetErrorView));
        setConnected(true);
        // The network comes back before the tap, so tapping the error face retries and reaches the
        // success face.
        faces.getView(FaceStatus.NetErrorView).performClick();
        Wait.until("reloaded", shown(faces, FaceStatus.SuccessView));
    }

    @Test
    public void aMapAnsweredWithAnErrorStatusStaysEmpty() throws Exception {
        // MapClass2.json is answered with a bare 500 status; answered counts that one request.
        AtomicInteger answered = NewsTest.answer("MapClass2.json", 500, "");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Waits until the answer has been given and no OkHttp call is running on ContentLoader's
        // client, then idles the main looper, so any callback the failure posted has run before
        // the assert.
        Wait.until("answered", () -> answered.get() == 1
                && ContentLoader.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the error status, the class pager has no adapter.
        assertNull(((ViewPager) map.findViewById(R.id.viewPager)).getAdapter());
    }

    @Test
    public void aMapClassWithAShortNameShowsItWhole() throws Exception {
        // One class with no chapters, whose detail name 估价 is shorter than its classDesc; the
        // label must start with that whole name.
        NewsTest.answer("MapClass2.json", 200, "{\"lockSetting\":0,\"classes\":[{\"classId\":1,\"parentId\":0,"
                + "\"classDesc\":\"估价方法\",\"detail\":{\"name\":\"估价\"},\"chapters\":[]}]}");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ViewPager top = (ViewPager) map.findViewById(R.id.vp_top);
        // The top pager needs both an adapter and an instantiated page before its first child can
        // be read.
        Wait.until("map", () -> top.getAdapter() != null && top.getChildCount() > 0);
        assertTrue(((TextView) top.getChildAt(0).findViewById(R.id.tv_class_info)).getText().toString().startsWith("估价"));
    }

    @Test
    public void mapLoadsClassesAndChaptersAndSwitchesTabs() {
        final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        final ViewPager pages = (ViewPager) map.findViewById(R.id.viewPager);
        Wait.until("map", new Callable<Boolean>() {
            public Boolean call() {
                return pages.getAdapter() != null;
            }
        });
        // The stub server's map has two classes, and the first one has two chapters.
        assertEquals(2, pages.getAdapter().getCount());
        RecyclerView first = (RecyclerView) pages.getChildAt(0);
        assertEquals(2, first.getAdapter().getItemCount());
        ViewPager top = (ViewPager) map.findViewById(R.id.vp_top);
        assertTrue(((TextView) top.getChildAt(0).findViewById(R.id.tv_class_info)).getText().toString().startsWith("地产基础"));

        // Selecting class 1 in the lower pager should update the top pager, whose first child then
        // shows 地产估价.
        pages.setCurrentItem(1);
        Wait.until("second class on top", new Callable<Boolean>() {
            public Boolean call() {
                View page = ((ViewPager) map.findViewById(R.id.vp_top)).getChildAt(0);
                return ((TextView) page.findViewById(R.id.tv_class_info)).getText().toString().startsWith("地产估价");
            }
        });

        Toolbar toolbar = (Toolbar) map.findViewById(R.id.toolbar_mime);
        // Runs the toolbar's first menu item as a tap would, which opens MyTopicRecordActivity.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(MyTopicRecordActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
