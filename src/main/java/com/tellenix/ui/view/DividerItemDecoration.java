/*
 * Draws a divider beside each visible RecyclerView child and reserves room for it through item
 * offsets. With VERTICAL, each item gets dividerSize pixels of right offset, and a strip the full
 * padded height is drawn at its right edge. With HORIZONTAL, each item gets a bottom offset, and a
 * strip the full padded width is drawn below it. Each strip is painted with the drawable, the
 * color paint, or both, depending on which is non-null after the chosen constructor runs.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Theme attribute read by the base constructor as the default divider drawable.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

	private Drawable divider;
	private int orientation;
	/**
	 * Default thickness in pixels, used when only the theme drawable is set.
	 */
	private int dividerSize = 2;
	// 等线画笔，需要时则使用
	private Paint dividerPaint;
	private boolean skipFirstDivider;

	public DividerItemDecoration(Context context, int orientation) {
		// Only LinearLayoutManager.VERTICAL and HORIZONTAL are accepted; any other value throws.
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL)
			throw new IllegalArgumentException("请输入正确的参数！");

		this.orientation = orientation;

		// The TypedArray is recycled right after reading index 0, so it is not reused.
		TypedArray ta = context.obtainStyledAttributes(ATTRS);
		divider = ta.getDrawable(0);
		ta.recycle();
	}

	/**
	 * 
	 * 方法说明:For only bitmap divider
	 * 
	 * @param context
	 * @param orientation
	 * @param dividerResId
	 */
	public DividerItemDecoration(Context context, int orientation, int dividerResId) {
		this(context, orientation);
		divider = ContextCompat.getDrawable(context, dividerResId);
		// The thickness comes from the drawable's intrinsic height for both orientations.
		dividerSize = divider.getIntrinsicHeight();
	}

	/**
	 * 
	 * 方法说明:For only color divider
	 * 
	 * @param context
	 * @param orientation
	 * @param dividerSizePx
	 *            divider of height
	 * @param dividerColor
	 *            color of divider
	 */
	public DividerItemDecoration(Context context, int orientation, int dividerSizePx, int dividerColor) {
		this(context, orientation);
		// The theme drawable set by the base constructor is not cleared, so when it is non-null
		// both it and this paint fill the same rectangle.
		dividerSize = dividerSizePx;
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		// The offset is reserved for every item, including the first one when setSkipFirstDivider
		// is on.
		if (orientation == LinearLayoutManager.VERTICAL) {
			// right divider
			outRect.set(0, 0, dividerSize, 0);
		} else {
			// bottom divider
			outRect.set(0, 0, 0, dividerSize);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVerticalDivider(c, parent);
		} else {
			drawHorizontalDivider(c, parent);
		}
	}

	// ///////draw bottom divider///////////////////////
	private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
		// The strip spans the padded width of the RecyclerView, not the child's own width.
		final int left = parent.getPaddingLeft();
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			//需要时跳过第一项的divider
			if (i == 0&& skipFirstDivider) continue;
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// For example, a child bottom of 100 with bottomMargin 4 and dividerSize 2 gives a
			// strip from 104 to 106.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (dividerPaint != null) {
				c.drawRect(left, top, right, bottom, dividerPaint);
			}
		}
	}

	// /draw right divider///////////////////////////////
	private void drawVerticalDivider(Canvas c, RecyclerView parent) {
		// Each vertical strip spans the padded height of the RecyclerView.
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			//需要时跳过第一项的divider
			if (i == 0&& skipFirstDivider) continue;
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// For example, a child right edge of 300 with rightMargin 0 and dividerSize 2 gives a
			// strip from 300 to 302.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (dividerPaint != null) {
				c.drawRect(left, top, right, bottom, dividerPaint);
			}
		}
	}

	/**是否跳过第一个子项的divider*/
	public DividerItemDecoration setSkipFirstDivider(boolean skipFirstDivider) {
		// Returns this so the call can be chained onto the constructor.
		this.skipFirstDivider = skipFirstDivider;
		return this;
	}
}
