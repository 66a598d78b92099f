/*
 * Shows a class map screen. It requests map data over the network, then builds a tab, a top-pager
 * summary and a chapter-list page from each returned class. The lists tabBeans, topPagerBeans and
 * pageRecyclerViews are filled in the same loop, so index i in each refers to the same class. Once
 * the response arrives, the top pager, the lower pager and the tab layout are set up in that
 * order. The selected lower page chooses the summary in the top pager. Scrolling a chapter list
 * reveals a tips icon, which opens a sliding panel that a right swipe dismisses.
 */
package com.tellenix.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.MapTestBean;
import com.tellenix.bean.MapTopViewPagerBean;
import com.tellenix.bean.TabBean;
import com.tellenix.net.api.ApiServices;
import com.tellenix.ui.adapter.ChapterListAdapter;
import com.tellenix.ui.adapter.RecyclerPagerAdapter;
import com.tellenix.ui.adapter.TopPagerAdapter;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.view.MapTabLayout;
import com.tellenix.ui.viewholder.SpacingItemDecoration;
import com.tellenix.util.ListUtils;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {
    @Bind(R.id.toolbar_mime)
    Toolbar toolbar;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.vp_top)
    ViewPager topViewPager;

    @Bind(R.id.map_layout)
    MapTabLayout mapTabLayout;

    @Bind(R.id.iv_tips)
    ImageView mIvTips;

    @Bind(R.id.rl_tips)
    RelativeLayout mRlTipsLayout;

    /**
     * Created in initTopPager; onPageSelected writes the selected class's summary into it, so it
     * stays null until the data has loaded.
     */
    private TopPagerAdapter topAdapter;

    /**
     * One entry per class in response order; onPageSelected reads it by the lower pager's
     * position.
     */
    private List<MapTopViewPagerBean> topPagerBeans = new ArrayList<MapTopViewPagerBean>();
    /**
     * Holds the two inflated top pages; the first page has a button that jumps to the second.
     */
    private List<View> topPageViews = new ArrayList<>();

    /**
     * X positions, truncated to int, of the last down and the last move on the tips panel; the
     * release handler compares them.
     */
    private int touchDownX;
    private int touchMoveX;
    /**
     * One chapter list per class, used as the pages of the lower pager.
     */
    private List<RecyclerView> pageRecyclerViews = new ArrayList<>();

    /**
     * Set when a chapter list settles able to scroll up, so the icon is revealed only once;
     * cleared when the panel slides out, which lets a later scroll reveal it again.
     */
    private boolean tipsShown;

    /**
     * Set to 130dp in pixels when the icon is clicked; slideOutTips moves the panel out by this
     * same amount.
     */
    private int slideDistance ;

    /**
     * Created anew on each loadMapData call and passed to the tab layout once it is filled.
     */
    private ArrayList<TabBean> tabBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setTitle("听课地图");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any item of the map menu opens the record screen; the handler does not check which item
        // was clicked.
        toolbar.inflateMenu(R.menu.map_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MyTopicRecordActivity.start(context);
                return true;
            }
        });
        // The pagers and tabs stay without content until the request answers.
        loadMapData();
    }

    private void bindTabLayout() {
        mapTabLayout.setViewPager(viewPager, tabBeans);
    }

    private void loadMapData() {
        tabBeans = new ArrayList<>();
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the callback
        // builds views directly.
        ApiServices.mapDataService().getMapTestData().enqueue(new Callback<MapTestBean>() {
            @Override
            public void onResponse(Call<MapTestBean> call, Response<MapTestBean> response) {
                MapTestBean mapTestBean = response.body();
                // An error status has no body, and the screen stays empty as on a failure.
                if (mapTestBean == null) {
                    return;
                }
                mapTestBean.getLockSetting();
                List<MapTestBean.ClassesBean> classesBeen = mapTestBean.getClasses();
                // With no classes, no views are built and the pagers are left without adapters.
                if (!ListUtils.isEmpty(classesBeen)) {
                    for (int i = 0; i < classesBeen.size(); i++) {
                        MapTestBean.ClassesBean classesBean = classesBeen.get(i);
                        // tab titles use the last four characters of the class name, e.g. a
                        // six-character name its characters 2 to 5; a shorter name is used whole
                        String name = classesBean.getDetail().getName();
                        String shortName = name.substring(Math.max(0, name.length() - 4));
                        TabBean tabBean = new TabBean(classesBean.getClassId(),
                                shortName,
                                classesBean.getParentId(),classesBean.isClassLock(),
                                shortName);
                        tabBeans.add(tabBean);
                        MapTopViewPagerBean pagerBean = new MapTopViewPagerBean(classesBean.getClassId(),classesBean.getClassDesc(),
                                classesBean.isClassLock(),classesBean.getTestCount(),classesBean.getTestOverCount(),classesBean.getVideoCount(),
                                classesBean.getVideoOverCount(),classesBean.getVideoClassProgress(),classesBean.getVideoProgressRand(),
                                shortName);
                        topPagerBeans.add(pagerBean);
                        Log.d("Tags",classesBean.getChapters());
                        pageRecyclerViews.add(createChapterList(classesBean.getChapters()));
                    }
                    // initTopPager reads topPagerBeans.get(0), which the non-empty check
                    // guarantees exists; it must run before initViews, because that page listener
                    // uses topAdapter.
                    initTopPager();
                    initViews();
                    bindTabLayout();
                }
            }
            // A failed request leaves the screen as onCreate left it, with no tabs or pages.
            @Override
            public void onFailure(Call<MapTestBean> call, Throwable t) {
            }
        });
    }

    /**
     * Sets up the lower pager of chapter lists and the tips icon and panel; it runs once, after
     * the data lists are filled.
     */
    private void initViews() {
        RecyclerPagerAdapter adapter = new RecyclerPagerAdapter(pageRecyclerViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes topPagerBeans because the pages and the summaries were
                // built in the same loop; the top pager is then told to redraw.
                topAdapter.setData(topPagerBeans.get(position));
                topViewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both tips parts start hidden: the panel is gone and the icon is invisible, tilted -55
        // degrees, until a chapter-list scroll reveals the icon.
        mIvTips.setRotation(-55);
        mRlTipsLayout.setVisibility(View.GONE);
        mIvTips.setVisibility(View.INVISIBLE);
        // a swipe to the right of more than 25px hides the tips panel
        mRlTipsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: a down at 100 and a last move at 130 give 30, which is
                        // rightward and over 25, so the panel slides out; a last move at 120 gives
                        // 20 and is ignored.
                        if (touchMoveX - touchDownX > 0 && Math.abs(touchMoveX - touchDownX) > 25) {
                            slideOutTips();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, including the down, so the panel goes on to
                // receive the move and up events that follow it.
                return true;
            }
        });
        // Posted so that it runs after layout, when getWidth is known; it shifts the icon right by
        // 40% of its width, so an icon 100px wide moves 40px.
        mIvTips.post(new Runnable() {
            @Override
            public void run() {
                mIvTips.setX(mIvTips.getX()+ mIvTips.getWidth()*0.4F);
            }
        });
        mIvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                mIvTips.setVisibility(View.INVISIBLE);
                mRlTipsLayout.setVisibility(View.VISIBLE);
                // 130dp in pixels, for example 390px at density 3; the panel starts that far to
                // the right and slides into place over 300 ms.
                slideDistance = DensityUtils.dp2px(MapActivity.this, 130F);
                TranslateAnimation animation = new TranslateAnimation(slideDistance, 0, 0, 0);
                animation.setDuration(300);
                mRlTipsLayout.startAnimation(animation);
            }
        });
    }

    /**
     * Slides the panel right by slideDistance over 600 ms, then hides it and shows the icon again.
     * Hiding waits for the animation to end, because setting GONE first would remove the panel
     * before the slide is seen.
     */
    private void slideOutTips() {
        TranslateAnimation animation = new TranslateAnimation(0, slideDistance, 0, 0);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsShown = false;
                mIvTips.setVisibility(View.VISIBLE);
                mRlTipsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRlTipsLayout.startAnimation(animation);
    }

    /**
     * Builds the top pager from two fixed pages; the first class's data is set before the adapter
     * is attached, so the first summary matches page 0 of the lower pager.
     */
    private void initTopPager() {
        View jump_layout = LayoutInflater.from(this).inflate(R.layout.item_map_viewpager_first, null);
        ImageView leftBtn = (ImageView) jump_layout.findViewById(R.id.iv_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the second page, test_layout, and true animates the scroll.
                topViewPager.setCurrentItem(1, true);
            }
        });
        View test_layout = LayoutInflater.from(this).inflate(R.layout.item_map_viewpager_second, null);
        topPageViews.add(jump_layout);
        topPageViews.add(test_layout);
        topAdapter = new TopPagerAdapter(topPageViews);
        topAdapter.setData(topPagerBeans.get(0));
        topViewPager.setAdapter(topAdapter);
    }

    /**
     * Builds one chapter page as a vertical RecyclerView, with the dp10 dimension used for both
     * its margins and its item spacing and with overscroll effects turned off.
     */
    public RecyclerView createChapterList(List<MapTestBean.ClassesBean.ChaptersBean> chaptersBeans) {
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp10);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ChapterListAdapter(chaptersBeans));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is true once the list is no longer at its top, so the
                // icon appears on the first scroll-state change after scrolling down.
                if (recyclerView.canScrollVertically(-1) && !tipsShown) {
                    mIvTips.setVisibility(View.VISIBLE);
                    tipsShown = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        lp.setMargins(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset);
        recyclerView.setLayoutParams(lp);
        recyclerView.addItemDecoration(new SpacingItemDecoration(dimensionPixelOffset));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return recyclerView;
    }
}
