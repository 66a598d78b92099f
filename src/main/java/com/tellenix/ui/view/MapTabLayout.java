/*
 * Shows a horizontally scrolling row of tabs, one per TabBean, kept in step with a ViewPager.
 * setViewPager checks that the titles match the adapter's page count and registers this view as
 * page listener. It then builds the tab views from layout_tab into an inner LinearLayout. As pages
 * scroll, onPageScrolled records the page and fraction, scrolls the row so the moving tab stays
 * centered, and redraws. onDraw paints dividers, an underline and an indicator interpolated
 * between the current and next tab. Tab clicks move the pager and report select or reselect to a
 * TabClickListener, and onPageSelected recolors titles and lock icons.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.bean.TabBean;
import com.tellenix.ui.listener.TabClickListener;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class MapTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
	private TabClickListener tabClickListener;
	/** Tab布局文件 */
	private LinearLayout tabContainer;
	private ViewPager viewPager;
	/**
	 * Page at the left edge of the last scroll event, or the restored value. During a drag it can
	 * differ from the selected page.
	 */
	private int currentTab;
	private int tabCount;

	/** Tab 字体 选中/未选中的颜色 */
	private int selectedTextColor;
	private int unselectedTextColor;
	private float textSize;
	private boolean textAllCaps;

	private float tabPadding;

	/** 滚动的位置 */
	private float positionOffset;
	/**
	 * Last scroll position applied, so scrollToCurrentTab skips calls that would not move the row.
	 */
	private int lastScrollX;

	/**
	 * Both rects are in tabContainer coordinates. indicatorBounds spans the tab content, and
	 * tabBounds spans the whole interpolated tab.
	 */
	private Rect indicatorBounds = new Rect();
	private Rect tabBounds = new Rect();

	private GradientDrawable indicatorDrawable = new GradientDrawable();
	private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Context context;
	private int indicatorColor;
	private float indicatorHeight;
	private float indicatorMarginLeft;
	private float indicatorMarginRight;
	private float indicatorMarginBottom;

	private int underlineColor;
	private float underlineHeight;
	private int underlineGravity;

	private int dividerColor;
	private float dividerWidth;
	private float dividerPadding;
	
	/**
	 * 用于获取文字的具体宽度来计算指示器的长度
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private boolean snapOnTabClick;

	public MapTabLayout(Context context)
	{
		this(context, null, 0);
	}

	public MapTabLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MapTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Fill-viewport stretches the tab row to the view width when the tabs are narrower.
		// willNotDraw is cleared because onDraw paints the indicator, dividers and underline on
		// this view.
		setFillViewport(true);
		setWillNotDraw(false);
		setClipChildren(false);
		setClipToPadding(false);
		this.context = context;
		tabContainer = new LinearLayout(context);
		addView(tabContainer);
		initAttributes(context, attrs);
	}

	/**
	 * 首页tab文字颜色和锁的颜色变化
	 */
	private void updateTabSelection(int position)
	{
		// Driven by the selected page, unlike updateTabStyles, which uses currentTab.
		for (int i = 0; i < tabCount; ++i)
		{
			View tabView = tabContainer.getChildAt(i);
			final boolean isSelect = i == position;
			TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
			ImageView ivLock = (ImageView) tabView.findViewById(R.id.iv_tab_lock);
			if (tabTitle != null)
			{
				tabTitle.setTextColor(isSelect ? selectedTextColor : unselectedTextColor);
			}
			if (ivLock != null)
			{
				ivLock.setImageResource(isSelect ? R.drawable.ic_map_lock_selected : R.drawable.ic_map_lock_default);
			}
		}
	}

	private void addTab(final int position, TabBean tabInfo, View tabView)
	{
		// 首页tab标题
		TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
		// 首页tab锁
		ImageView ivLock = (ImageView) tabView.findViewById(R.id.iv_tab_lock);
		// 首页tab分割线
		ImageView ivSegment = (ImageView) tabView.findViewById(R.id.iv_tab_segment);
		
		if (tabTitle != null)
		{
			if (tabInfo != null)
			{
				tabTitle.setText(tabInfo.getClassName());
			}
		}
		
		// The last tab hides its separator. INVISIBLE keeps the separator's width, so the
		// indicator math below still subtracts it.
		if (position == tabCount - 1 && ivSegment != null)
		{
			ivSegment.setVisibility(View.INVISIBLE);
		}
		
		// The lock is only ever made visible here. Otherwise it keeps the visibility from
		// layout_tab, and unlocked titles are centered instead.
		if (tabInfo != null && tabInfo.isClassLock())
		{
			// 课程已锁
			ivLock.setVisibility(View.VISIBLE);
		}
		else
		{
			// 课程未锁
			if (tabTitle != null)
			{
				LinearLayout.LayoutParams lp_tab = (LinearLayout.LayoutParams) tabTitle
						.getLayoutParams();
				lp_tab.gravity = Gravity.CENTER;
				tabTitle.setLayoutParams(lp_tab);
			}
		}
		
		//为Tab布局设置监听事件
		tabView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				//获取Tab对应的索引
				int position = tabContainer.indexOfChild(v);
				if (position != -1) {
					if (viewPager.getCurrentItem() != position) {
						// With snapOnTabClick set, the pager jumps to the page without a smooth
						// scroll.
						if (snapOnTabClick) {
							viewPager.setCurrentItem(position, false);
						} else {
							viewPager.setCurrentItem(position);
						}

						if (tabClickListener != null) {
							tabClickListener.onTabSelect(position);
						}
					} else {
						if (tabClickListener != null) {
							tabClickListener.onTabReselect(position);
						}
					}

				}
			}
		});
		
		LinearLayout.LayoutParams lp_tv = null;
		// Tabs showing the lock are 75 dp wide and the others 65 dp. At density 2 that is 150 px
		// and 130 px.
		if (tabView.findViewById(R.id.iv_tab_lock).getVisibility() == View.VISIBLE)
		{
			lp_tv = new LinearLayout.LayoutParams(dpToPx(75), LayoutParams.MATCH_PARENT);
		}
		else
		{
			lp_tv = new LinearLayout.LayoutParams(dpToPx(65), LayoutParams.MATCH_PARENT);
		}
		tabContainer.addView(tabView, position, lp_tv);
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		// Attributes are read from the SlidingTabLayout styleable. Dimension defaults go through
		// dpToPx or spToPx, so the stored values are pixels.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
		// indicator
		indicatorColor = typedArray.getColor(R.styleable.SlidingTabLayout_tl_indicator_color,
				Color.parseColor("#ffffff"));
		indicatorHeight = typedArray.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height,
				dpToPx(2));
		indicatorMarginLeft = typedArray.getDimension(
				R.styleable.SlidingTabLayout_tl_indicator_margin_left, dpToPx(0));
		indicatorMarginRight = typedArray.getDimension(
				R.styleable.SlidingTabLayout_tl_indicator_margin_right, dpToPx(0));
		indicatorMarginBottom = typedArray.getDimension(
				R.styleable.SlidingTabLayout_tl_indicator_margin_bottom, dpToPx(0));
		// underline
		underlineColor = typedArray.getColor(R.styleable.SlidingTabLayout_tl_underline_color,
				Color.parseColor("#ffffff"));
		underlineHeight = typedArray.getDimension(
				R.styleable.SlidingTabLayout_tl_underline_height, dpToPx(0));
		underlineGravity = typedArray.getInt(R.styleable.SlidingTabLayout_tl_underline_gravity,
				Gravity.BOTTOM);
		// divider
		dividerColor = typedArray.getColor(R.styleable.SlidingTabLayout_tl_divider_color,
				Color.parseColor("#ffffff"));
		dividerWidth = typedArray.getDimension(R.styleable.SlidingTabLayout_tl_divider_width,
				dpToPx(0));
		dividerPadding = typedArray.getDimension(R.styleable.SlidingTabLayout_tl_divider_padding,
				dpToPx(0));
		// tab
		textSize = typedArray.getDimension(R.styleable.SlidingTabLayout_tl_textsize, spToPx(14));
		selectedTextColor = typedArray.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor,
				Color.parseColor("#ffffff"));
		unselectedTextColor = typedArray.getColor(
				R.styleable.SlidingTabLayout_tl_textUnselectColor, Color.parseColor("#AAffffff"));
		textAllCaps = typedArray.getBoolean(R.styleable.SlidingTabLayout_tl_textAllCaps, false);
		tabPadding = typedArray.getDimension(R.styleable.SlidingTabLayout_tl_tab_width, dpToPx(-1));
		typedArray.recycle();
	}

	/**
	 * 创建首页tab
	 */
	private void populateTabs()
	{
		// 移除TabView
		tabContainer.removeAllViews();
		// setViewPager has already checked that tabs.size() equals the adapter count, so tabCount
		// is the number of tabs.
		tabCount = tabs == null ? viewPager.getAdapter().getCount() : tabs.size();

		for (int i = 0; i < tabCount; i++)
		{
			View tabView = View.inflate(context, R.layout.layout_tab, null);
			addTab(i, tabs.get(i), tabView);
		}

		// Styles are applied after all tabs are added because updateTabStyles reads each child by
		// index.
		updateTabStyles();
	}

	private void updateTabStyles()
	{
		for (int i = 0; i < tabCount; i++)
		{
			View tabView = tabContainer.getChildAt(i);
			TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
			ImageView ivLock = (ImageView) tabView.findViewById(R.id.iv_tab_lock);

			if (tabTitle != null)
			{
				tabTitle.setTextColor(i == currentTab ? selectedTextColor : unselectedTextColor);
				tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				ivLock.setImageResource(i == currentTab ? R.drawable.ic_map_lock_selected : R.drawable.ic_map_lock_default);
				if (textAllCaps)
				{
					// The title text itself is rewritten in upper case; no transformation method
					// is set.
					tabTitle.setText(tabTitle.getText().toString().toUpperCase());
				}
			}
		}
	}

	private void scrollToCurrentTab()
	{
		if (tabCount <= 0)
		{
			return;
		}

		// Starts from the current tab's left edge plus the scrolled fraction of its width. For a
		// tab at left 260 and 130 px wide with positionOffset 0.5, offset is 65 and newScrollX is
		// 325.
		int offset = (int) (positionOffset * tabContainer.getChildAt(currentTab).getWidth());
		int newScrollX = tabContainer.getChildAt(currentTab).getLeft() + offset;
		// The first tab at rest keeps scroll 0. Otherwise the row is shifted so the middle of the
		// interpolated tab sits at the middle of the view. In the example, with a 720 px view and
		// no padding, 325 - 360 + 65 gives 30.
		if (currentTab > 0 || offset > 0)
		{
			newScrollX -= getWidth() / 2 - getPaddingLeft();
			updateIndicatorBounds();
			newScrollX += (tabBounds.right - tabBounds.left) / 2;
		}
		if (newScrollX != lastScrollX)
		{
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	private void updateIndicatorBounds()
	{
		//确定当前TabView在父容器中的位置，
		View currentTabView = tabContainer.getChildAt(currentTab);	

		//设置下移动指示器的位置，取得左端和右端
		float left = currentTabView.getLeft();
		float right = currentTabView.getRight();

		TextView tabTitle = (TextView) currentTabView.findViewById(R.id.tv_tab_title);		
		ImageView ivLock = (ImageView) currentTabView.findViewById(R.id.iv_tab_lock);
		ImageView ivSegment = (ImageView) currentTabView.findViewById(R.id.iv_tab_segment);
		float offset = 0;

		//计算出指示器应该偏移的距离
		textPaint.setTextSize(textSize);			
		String title = tabTitle.getText().toString();
		float titleWidth = textPaint.measureText(title);
		float lockWidth = ivLock.getVisibility() == View.VISIBLE ? ivLock.getWidth() : 0;				
		float segmentWidth = ivSegment.getWidth();
		// offset is half the horizontal space in the tab left after its title text, visible lock
		// and separator. For a 130 px tab with a 60 px title, no lock and a 2 px separator, offset
		// is 34, so the indicator runs from left+33 to right-35.
		offset = (right - left - titleWidth - lockWidth - segmentWidth) / 2;

		// While moving toward the next tab, both edges and the content offset are blended linearly
		// by positionOffset. At 0.5 the indicator sits halfway between the two tabs' content
		// spans. The last tab has no next tab and is not blended.
		if(currentTab < (tabCount - 1))
		{
			//动画过程如何处理
			//nextTabView是用来控制，偏移动画的过程
			View nextTabView = tabContainer.getChildAt(currentTab + 1);
			float nextTabLeft = nextTabView.getLeft();
			float nextTabRight = nextTabView.getRight();

			left = left + (positionOffset * (nextTabLeft - left)); 
			right = right + (positionOffset * (nextTabRight - right));

			TextView nextTabTitle = (TextView) nextTabView.findViewById(R.id.tv_tab_title);
			ImageView nextTabLock = (ImageView) nextTabView.findViewById(R.id.iv_tab_lock);
			ImageView nextTabSegment = (ImageView) nextTabView.findViewById(R.id.iv_tab_segment);
			float nextTabLockWidth = nextTabLock.getVisibility() == View.VISIBLE ? nextTabLock.getWidth():0;
			float nextTabSegmentWidth = nextTabSegment.getWidth();
			textPaint.setTextSize(textSize);
			float nextTabTitleWidth = textPaint.measureText(nextTabTitle.getText().toString());

			float nextOffset = (nextTabRight - nextTabLeft - nextTabTitleWidth - nextTabLockWidth - nextTabSegmentWidth) / 2;
			offset = offset + positionOffset * (nextOffset - offset);
		}

		indicatorBounds.left = (int)left - tabTitle.getLeft();
		indicatorBounds.right = (int)right - ivLock.getRight();
		// Both edges are pulled in by offset and shifted one pixel left.
		indicatorBounds.left = (int)(left + offset - 1);
		indicatorBounds.right = (int)(right - offset - 1);

		// tabBounds keeps the full interpolated tab span, which scrollToCurrentTab uses for
		// centering.
		tabBounds.left = (int) left;
		tabBounds.right = (int) right;

	}

	protected int dpToPx(float dp)
	{
		// Adding 0.5 before truncating rounds positive values. For example, 65 dp at density 1.5
		// gives 97.5 + 0.5 = 98 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private List<TabBean> tabs;

	public void setViewPager(ViewPager vp, ArrayList<TabBean> titles)
	{
		if (vp == null || vp.getAdapter() == null)
		{
			throw new IllegalStateException(
					"ViewPager or ViewPager adapter can not be NULL !");
		}
		
		if (titles == null || titles.size() == 0)
		{
			throw new IllegalStateException("Titles can not be EMPTY !");
		}

		if (titles.size() != vp.getAdapter().getCount())
		{

			throw new IllegalStateException(
					"Titles length must be the same as the page count !");
		}
		this.viewPager = vp;
		this.tabs = titles;
		// The listener is removed before it is added, so calling setViewPager again does not
		// register this view twice.
		this.viewPager.removeOnPageChangeListener(this);
		this.viewPager.addOnPageChangeListener(this);
		populateTabs();
	}

	public boolean isTextAllCaps()
	{
		return textAllCaps;
	}

	protected int spToPx(float sp)
	{
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public float getTabPadding()
	{
		return tabPadding;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Layout preview and an empty tab row skip all custom drawing.
		if (isInEditMode() || tabCount <= 0)
		{
			return;
		}

		int height = getHeight();
		// leftPadding
		int paddingLeft = getPaddingLeft();
		
		// draw divider
		if (dividerWidth > 0)
		{
			dividerPaint.setStrokeWidth(dividerWidth);
			dividerPaint.setColor(dividerColor);
			for (int i = 0; i < tabCount - 1; i++)
			{
				View tab = tabContainer.getChildAt(i);
				// A divider is drawn at the right edge of each tab except the last, inset by
				// dividerPadding from top and bottom.
				canvas.drawLine(paddingLeft + tab.getRight(), dividerPadding, paddingLeft+tab.getRight(), height - dividerPadding, dividerPaint);
			}
		}
		// draw underline
		
		if (underlineHeight > 0)
		{
			underlinePaint.setColor(underlineColor);
			// With BOTTOM gravity the underline is a full-width band of underlineHeight at the
			// bottom. Any other value puts it at the top.
			if (underlineGravity == Gravity.BOTTOM)
			{
				canvas.drawRect(paddingLeft, height - underlineHeight, tabContainer.getWidth()
						+ paddingLeft, height, underlinePaint);
			}
			else
			{
				canvas.drawRect(paddingLeft, 0, tabContainer.getWidth() + paddingLeft,
						underlineHeight, underlinePaint);
			}
		}
		
		// draw indicator line
		updateIndicatorBounds();
		
		if (indicatorHeight > 0)
		{
			indicatorDrawable.setColor(indicatorColor);
			// The indicator's bottom sits indicatorMarginBottom above the view's bottom, and it is
			// indicatorHeight tall. With height 96, indicatorHeight 4 and no margin, it spans 92
			// to 96.
			indicatorDrawable.setBounds(
					paddingLeft + (int) indicatorMarginLeft + indicatorBounds.left,
					height - (int) indicatorHeight - (int) indicatorMarginBottom,
					indicatorBounds.right + paddingLeft - (int) indicatorMarginRight,
					height - (int) indicatorMarginBottom);
			indicatorDrawable.draw(canvas);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// ViewPager reports the page at the left edge plus the fraction toward the next page. Both
		// values feed scrollToCurrentTab and the indicator drawn by onDraw.
		currentTab = position;
		this.positionOffset = positionOffset;
		scrollToCurrentTab();
		invalidate();
	}

	@Override
	public void onPageSelected(int position)
	{
		updateTabSelection(position);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			Bundle savedState = (Bundle) state;
			// The keys must match those written by onSaveInstanceState. The unwrapped superclass
			// state is what is handed on to super.
			currentTab = savedState.getInt("mCurrentTab");
			state = savedState.getParcelable("instanceState");
			// Selection and scroll are only restored for a non-zero tab and once tabs exist.
			if (currentTab != 0 && tabContainer.getChildCount() > 0)
			{
				updateTabSelection(currentTab);
				scrollToCurrentTab();
			}
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Bundle savedState = new Bundle();
		savedState.putParcelable("instanceState", super.onSaveInstanceState());
		savedState.putInt("mCurrentTab", currentTab);
		return savedState;
	}

	// 以下是Title的交互控制

	/** 分隔线的间隔 */
	public void setDividerPadding(float dividerPadding) 
	{
		// Takes dp and converts it to pixels. setTextsize likewise takes sp, unlike the attribute
		// values, which are already pixels.
		this.dividerPadding = dpToPx(dividerPadding);
		invalidate();
	}
 
	public void setSnapOnTabClick(boolean snapOnTabClick) 
	{
		this.snapOnTabClick = snapOnTabClick;
	}

	/** 设置字母是否大写 */
	public void setTextAllCaps(boolean textAllCaps) 
	{
		this.textAllCaps = textAllCaps;
		// Restyling reapplies colors, size and case to every existing tab.
		updateTabStyles();
	}
	
	/** 设置Tab文字的大小 */
	public void setTextsize(float textSize)
	{
		this.textSize = spToPx(textSize);
		updateTabStyles();
	}
}
