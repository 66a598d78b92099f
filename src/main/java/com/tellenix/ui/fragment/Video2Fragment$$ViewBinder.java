/*
 * Binds Video2Fragment's layout views to its fields and forwards clicks on three of them to its
 * onClick, then clears those fields again. bind finds each id in the source, casts it to the
 * field's type and stores it on the target. Courseware, answer board and download views also get a
 * listener that calls target.onClick. unbind nulls the same nine fields, so bind must run before
 * the fragment reads any of them.
 */
package com.tellenix.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellenix.ui.view.BaseSwipeRefreshLayout;
import com.tellenix.ui.view.CcRecyclerView;
import com.sytatia.escode.R;

public class Video2Fragment$$ViewBinder<T extends Video2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each assignment replaces the previous view before it
    // is cast.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a renamed or removed id shows up as a bind-time error.
    view = finder.findRequiredView(source, R.id.ll_videofgt_top, "field 'mLlVideofgtTop'");
    target.mLlVideofgtTop = finder.castView(view, R.id.ll_videofgt_top, "field 'mLlVideofgtTop'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'");
    target.mCollapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'");
    view = finder.findRequiredView(source, R.id.refresh_layout_video, "field 'mRefreshLayoutVideo'");
    target.mRefreshLayoutVideo = finder.castView(view, R.id.refresh_layout_video, "field 'mRefreshLayoutVideo'");
    // The description names both the field and the method, because this view is stored and also
    // gets a click listener.
    view = finder.findRequiredView(source, R.id.ll_video_ppt, "field 'mLlVideoCourseware' and method 'onClick'");
    target.mLlVideoCourseware = finder.castView(view, R.id.ll_video_ppt, "field 'mLlVideoCourseware'");
    // DebouncingOnClickListener drops a click that arrives before an earlier bound click has
    // finished being posted, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_video_answerboard, "field 'mLlVideoAnswerboard' and method 'onClick'");
    target.mLlVideoAnswerboard = finder.castView(view, R.id.ll_video_answerboard, "field 'mLlVideoAnswerboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_video_download, "field 'mLlVideoDownload' and method 'onClick'");
    target.mLlVideoDownload = finder.castView(view, R.id.ll_video_download, "field 'mLlVideoDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppbar'");
    target.mAppbar = finder.castView(view, R.id.appbar, "field 'mAppbar'");
    view = finder.findRequiredView(source, R.id.recyclerview_video, "field 'mRecyclerviewVideo'");
    target.mRecyclerviewVideo = finder.castView(view, R.id.recyclerview_video, "field 'mRecyclerviewVideo'");
  }

  /**
   * Only the field references are cleared; listeners set during bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.mLlVideofgtTop = null;
    target.mToolbar = null;
    target.mCollapsingToolbar = null;
    target.mRefreshLayoutVideo = null;
    target.mLlVideoCourseware = null;
    target.mLlVideoAnswerboard = null;
    target.mLlVideoDownload = null;
    target.mAppbar = null;
    target.mRecyclerviewVideo = null;
  }
}
