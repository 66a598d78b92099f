/*
 * Connects the six view fields of MapActivity to views found by id in a source, and clears them
 * again. bind looks up each view as required and casts it to the field's type. unbind sets the
 * same fields back to null, so it belongs after bind, and the fields should not be read after it.
 */
package com.tellenix.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.sytatia.escode.R;

public class MapActivity$$ViewBinder<T extends com.tellenix.ui.activity.MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that failure's message.
    view = finder.findRequiredView(source, R.id.toolbar_mime, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_mime, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.vp_top, "field 'topViewPager'");
    target.topViewPager = finder.castView(view, R.id.vp_top, "field 'topViewPager'");
    view = finder.findRequiredView(source, R.id.map_layout, "field 'mapTabLayout'");
    target.mapTabLayout = finder.castView(view, R.id.map_layout, "field 'mapTabLayout'");
    view = finder.findRequiredView(source, R.id.iv_tips, "field 'mIvTips'");
    target.mIvTips = finder.castView(view, R.id.iv_tips, "field 'mIvTips'");
    view = finder.findRequiredView(source, R.id.rl_tips, "field 'mRlTipsLayout'");
    target.mRlTipsLayout = finder.castView(view, R.id.rl_tips, "field 'mRlTipsLayout'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.viewPager = null;
    target.topViewPager = null;
    target.mapTabLayout = null;
    target.mIvTips = null;
    target.mRlTipsLayout = null;
  }
}
