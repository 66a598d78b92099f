/*
 * Shows a horizontally paging image carousel whose height follows its width at 720:210, with a row
 * of dot indicators and a timer that advances one page every five seconds. setData installs a
 * BannerAdapter, rebuilds the dots and jumps to item 5000. Page positions are then reduced modulo
 * pageCount to pick the selected dot and the tagged page view passed to the listener. A
 * BannerScroller is put into the ViewPager by reflection, so automatic moves run slower than
 * swipes. Touch-down stops the timer and disables refresh-layout ancestors, touch-up or cancel
 * restarts it, and attaching to or detaching from the window starts or cancels it.
 */
package com.tellenix.ui.banner;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.tellenix.bean.AdsBean;
import com.tellenix.bean.BannerItemBean;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示的数据类型为 {@link AdsBean}
 */
public class Banner extends RelativeLayout {

    /**
     * Both the delay before the first automatic advance and the period between later ones, in
     * milliseconds.
     */
    private static long AUTO_SCROLL_INTERVAL = 5 * 1000;

    private ViewPager viewPager;

    /**
     * Installed into the ViewPager by initScroller; startAutoScroll and dispatchTouchEvent switch
     * it between slow and fast durations.
     */
    private BannerScroller scroller;
    private LinearLayout indicatorLayout;
    /**
     * Number of items from the last successful setData; it stays 0 until data arrives, and a value
     * of 1 disables both the timer and the dot row.
     */
    private int pageCount;

    /**
     * One dot per page, each tagged with its Integer index so onPageSelected can match it against
     * position % pageCount.
     */
    private ArrayList<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Non-null only while auto-scrolling is scheduled; callers start a new one only when this is
     * null, because startAutoScroll overwrites the field without cancelling an existing Timer.
     */
    private Timer timer;
    private OnBannerPageListener listener;
    /**
     * Written on the UI thread in the attach and detach callbacks and read on the timer thread to
     * skip ticks.
     */
    private boolean attachedToWindow;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Schedules a repeating TimerTask whose ticks post a one-page advance to the UI thread. With
     * exactly one page it returns without a timer. With zero pages, as during construction, the
     * timer still runs and each posted step does nothing until an adapter is set.
     */
    private void startAutoScroll() {
        if (pageCount == 1) {
            return;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread, so it only checks state here and posts the page
                // change to the UI thread. Ticks while hidden or off screen are skipped but the
                // timer keeps running; detaching from the window cancels it.
                if (attachedToWindow && viewPager != null && isVisibleOnScreen()) {
                    Banner.this.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.debug("Banner", "go");
                            if (viewPager.getAdapter() != null) {
                                // Automatic moves use the slow 1000 ms duration; touch-down
                                // switches back to 250 ms.
                                scroller.setScrollSpeed(true);
                                int currentItem = viewPager.getCurrentItem();
                                // Animated move to the next index; the dots and the listener react
                                // through onPageSelected.
                                viewPager.setCurrentItem(currentItem + 1, true);
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, AUTO_SCROLL_INTERVAL, AUTO_SCROLL_INTERVAL);
    }

    /**
     * Inflates the layout, replaces the scroller, starts the timer before any data exists and
     * wires page selection to the dots and the listener.
     */
    private void initView(Context context) {
        inflate(getContext(), R.layout.main_banner, this);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        initScroller();
        startAutoScroll();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Empty when no data has been set or when there is only one page; in that case
                // neither the dots nor the listener are updated.
                if (!ListUtils.isEmpty(indicators)) {
                    // Maps the pager position back to a data index. For example, with three pages
                    // position 5000 gives 2 and 5001 gives 0.
                    final int newPosition = position % pageCount;
                    for (ImageView imageView : indicators) {
                        int tag = (Integer) imageView.getTag();
                        if (newPosition == tag) {
                            imageView.setImageResource(R.drawable.shape_banner_indicator_selected);
                        } else {
                            imageView.setImageResource(R.drawable.shape_banner_indicator_unselected);
                        }
                    }

                    //回调接口
                    final View view = viewPager.findViewWithTag(newPosition);
                    // The page view is found by a tag equal to the data index; the listener fires
                    // only if that view exists and is an ImageView, and onScroll is always false
                    // here.
                    if (view != null && view instanceof ImageView) {
                        if (listener != null) {
                            listener.onItemSelected(newPosition, (ImageView) view,false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 使用反射获取viewpager的scroller字段
     */
    private void initScroller() {
        // Swaps ViewPager's private mScroller for a BannerScroller with an accelerate-decelerate
        // curve; the 800 ms duration set here lasts only until the first setScrollSpeed call
        // replaces it.
        Field mScroller;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new BannerScroller(getContext(), new AccelerateDecelerateInterpolator());
            scroller.setDuration(800);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Clears the dot row and adds one dot per page, with the first shown as selected. Horizontal
     * margins are 6 dp converted to pixels, while the top 7 and bottom 5 are raw pixels.
     */
    private void initIndicators() {
        indicatorLayout.removeAllViews();

        // A single page shows no dots, so the row stays empty.
        if (pageCount == 1) {
            return;
        }

        for (int index = 0; index < pageCount; index++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dp2px(getContext(), 6);
            layoutParams.setMargins(margin, 7, margin, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setTag(index);
            indicatorLayout.addView(imageView);
            indicators.add(imageView);


            imageView.setImageResource(index == 0 ? R.drawable.shape_banner_indicator_selected
                    : R.drawable.shape_banner_indicator_unselected);

        }
    }

    /**
     * 轮播区域是否可见
     */
    private boolean isVisibleOnScreen() {
        // First condition to check the visibility flag of the view
        boolean visible = getVisibility() == View.VISIBLE && isShown();
        if (!visible) {
            return false;
        }
        // Second to check whether it is actually visible in the screen current
        // view is present.
        final Rect current = new Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped by its ancestors; the
        // area test also rejects a strip of zero width or height.
        visible = this.getGlobalVisibleRect(current) && current.width() * current.height() > 0;
        if (!visible) {
            return false;
        }

        // Third condition checks that view is within its parent's bounds
        final Rect currentParent = new Rect();
        // Repeats the clip test in the view's own coordinates; the method returns true only when
        // all three checks pass.
        visible = getLocalVisibleRect(currentParent) && currentParent.width() * currentParent.height() > 0;

        return visible;
    }

    /**
     * Sets the page-selection listener that onPageSelected calls; returns this so calls can be
     * chained.
     */
    public Banner setOnItemClickListener(OnBannerPageListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Walks every ancestor up to the root, asking each to stop intercepting touches and disabling
     * each SwipyRefreshLayout found, so a horizontal swipe is not taken over by a scrolling or
     * refreshing parent.
     */
    public void disallowParentIntercept(ViewParent parent) {
        if (parent != null && parent instanceof ViewParent) {
            parent.requestDisallowInterceptTouchEvent(true);
            disallowParentIntercept(parent.getParent());
            if (parent instanceof SwipyRefreshLayout) {
                ((SwipyRefreshLayout) parent).setEnabled(false);
            }
        }
    }

    /**
     * Climbs to the first SwipyRefreshLayout, re-enables only that one and stops; with none in the
     * chain it reaches the root and does nothing.
     */
    public void allowParentIntercept(ViewParent parent) {
        if (parent != null && parent instanceof SwipyRefreshLayout) {
            ((SwipyRefreshLayout) parent).setEnabled(true);
        } else if (parent != null) {
            allowParentIntercept(parent.getParent());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatch rather than in onTouchEvent so it sees every gesture even when the
        // ViewPager child consumes it; the event is always passed on to super afterwards.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (timer != null) {
                    // Stopping the timer on touch-down keeps an automatic advance from fighting
                    // the finger.
                    timer.cancel();
                    timer = null;
                }
                // Swipes settle with the 250 ms duration.
                scroller.setScrollSpeed(false);
                disallowParentIntercept(getParent());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The null check keeps a second Timer from being scheduled; startAutoScroll itself
                // still declines for a single page.
                if (timer == null) {
                    startAutoScroll();
                }
                allowParentIntercept(getParent());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Restarts auto-scrolling when the view returns after a detach, which cancelled and
        // cleared the timer.
        if (timer == null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // Cancelling here stops the timer thread from posting work to a view that is no longer in
        // a window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After inflation from XML, builds a bean holding three identical items and shows it
        // through setData, so an inflated banner starts with three pages.
        AdsBean adBean = new AdsBean();
        adBean.setBasepath("http://www.sample-edu.example");
        ArrayList<BannerItemBean> list = new ArrayList<BannerItemBean>();
        for (int i = 0; i < 3; i++) {
            BannerItemBean itemBean = new BannerItemBean()
                    .setId(0)
                    .setAdpic("dfjadsl")
                    .setTitle("示例机构")
                    .setLink("http://www.sample-edu.example");
            itemBean.setImgBaseUrl("dfjsldk");
            list.add(itemBean);
        }
        adBean.setList(list);
        setData(adBean);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available to content; the height below is derived from it and forced with EXACTLY,
        // so the parent's height spec is ignored.
        float width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        /**
         * 设置banner高度
         *
         * 这里，Banner按照 720：210 的比例来显示，当宽度为 720 的时候，banner的高度为 210
         */
        float height = width * 210f / 720f;
        // Example: a width of 1080 px gives 1080 * 210 / 720 = 315 px, truncated to int.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY)
        );
    }

    /**
     * A null bean or an empty item list leaves the adapter, pageCount and dots as they were.
     */
    public void setData(AdsBean adsBean) {
        if (adsBean == null) {
            return;
        }
        List<BannerItemBean> pics = adsBean.getList();
        if (!ListUtils.isEmpty(pics)) {
            pageCount = pics.size();
            // The adapter receives this banner and the whole bean, including its base path.
            BannerAdapter adapter = new BannerAdapter(this, adsBean);
            viewPager.setAdapter(adapter);
            initIndicators();
            // Jumps without animation to index 5000, whose data index is 5000 % pageCount; for
            // three pages that is 2.
            viewPager.setCurrentItem(5000, false);
        }
    }


    /**
     * Only toggles the dot row between VISIBLE and GONE; the dots are still built and updated.
     */
    public void setShowIndicator(boolean show) {
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(show ? VISIBLE : GONE);

        }
    }

    /**
     * position is the data index after the modulo, imageView is the page tagged with it, and
     * onScroll is false when called from the page-change callback.
     */
    public interface OnBannerPageListener {
        void onItemSelected(int position, ImageView imageView, boolean onScroll);
    }
}
