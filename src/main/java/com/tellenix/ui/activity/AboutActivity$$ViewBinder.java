/*
 * Binds the nine view fields of the about screen to their views and clears them again. bind looks
 * up each id in the source through the finder's required lookup, which fails when the layout lacks
 * that id, then casts the view to the field's declared type. unbind nulls the same fields so the
 * views can be released. bind must run after the layout is set and before the activity reads any
 * field.
 */
package com.tellenix.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.sytatia.escode.R;

// Generated code from Butter Knife. Do not modify!
public class AboutActivity$$ViewBinder<T extends com.tellenix.ui.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_about_icon, "field 'mIvAboutIcon'");
    target.mIvAboutIcon = finder.castView(view, R.id.iv_about_icon, "field 'mIvAboutIcon'");
    view = finder.findRequiredView(source, R.id.tv_about_version, "field 'mTvAboutVersion'");
    target.mTvAboutVersion = finder.castView(view, R.id.tv_about_version, "field 'mTvAboutVersion'");
    // The QQ label field is bound to the tv_about_line4 id; the quoted text is the field name that
    // the finder reports if the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.tv_about_line4, "field 'mTvAboutQQ'");
    target.mTvAboutQQ = finder.castView(view, R.id.tv_about_line4, "field 'mTvAboutQQ'");
    view = finder.findRequiredView(source, R.id.txt_about_QQ, "field 'mTxtAboutQQ'");
    target.mTxtAboutQQ = finder.castView(view, R.id.txt_about_QQ, "field 'mTxtAboutQQ'");
    view = finder.findRequiredView(source, R.id.tv_about_telphone_num, "field 'mTvTelphoneNum'");
    target.mTvTelphoneNum = finder.castView(view, R.id.tv_about_telphone_num, "field 'mTvTelphoneNum'");
    view = finder.findRequiredView(source, R.id.txt_about_www, "field 'mTxtAboutWww'");
    target.mTxtAboutWww = finder.castView(view, R.id.txt_about_www, "field 'mTxtAboutWww'");
    view = finder.findRequiredView(source, R.id.txt_about_coptright, "field 'mTxtAboutCoptright'");
    target.mTxtAboutCoptright = finder.castView(view, R.id.txt_about_coptright, "field 'mTxtAboutCoptright'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_about_introduction, "field 'mTvAboutIntroduction'");
    target.mTvAboutIntroduction = finder.castView(view, R.id.tv_about_introduction, "field 'mTvAboutIntroduction'");
  }

  /**
   * Nulls every field that bind assigned, toolbar included, so any read of these fields after
   * unbind throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mIvAboutIcon = null;
    target.mTvAboutVersion = null;
    target.mTvAboutQQ = null;
    target.mTxtAboutQQ = null;
    target.mTvTelphoneNum = null;
    target.mTxtAboutWww = null;
    target.mTxtAboutCoptright = null;
    target.mToolbar = null;
    target.mTvAboutIntroduction = null;
  }
}
