/*
 * Connects the download child holder's six annotated fields to views found by id in the source,
 * and clears them again on unbind.
 */
package com.tellenix.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.sytatia.escode.R;

public class VideoDownloadPopupChildrenViewHolder$$ViewBinder<T extends VideoDownloadPopupChildrenViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView throws an exception when an id is absent, so a layout missing any of
        // these views fails at bind time. castView converts each found view to the field's
        // declared type.
        target.mLlVideoItem = finder.findRequiredView(source, R.id.ll_video_list_item, "field 'mLlVideoItem'");
        target.mTbLeftTop = finder.castView((View) finder.findRequiredView(source, R.id.tb_left_top, "field 'mTbLeftTop'"), R.id.tb_left_top, "field 'mTbLeftTop'");
        target.mTbLeftCenter = finder.castView((View) finder.findRequiredView(source, R.id.tb_left_center, "field 'mTbLeftCenter'"), R.id.tb_left_center, "field 'mTbLeftCenter'");
        target.mTbLeftBottom = finder.castView((View) finder.findRequiredView(source, R.id.tb_left_bottom, "field 'mTbLeftBottom'"), R.id.tb_left_bottom, "field 'mTbLeftBottom'");
        target.mTvCentre = finder.castView((View) finder.findRequiredView(source, R.id.tv_centre, "field 'mTvCentre'"), R.id.tv_centre, "field 'mTvCentre'");
        target.mIvStatus = finder.castView((View) finder.findRequiredView(source, R.id.iv_status, "field 'mIvStatus'"), R.id.iv_status, "field 'mIvStatus'");
    }

    @Override
    public void unbind(T target) {

        // Setting the fields to null drops the holder's references to the views once it is
        // unbound.
        target.mLlVideoItem = null;
        target.mTbLeftTop = null;
        target.mTbLeftCenter = null;
        target.mTbLeftBottom = null;
        target.mTvCentre = null;
        target.mIvStatus = null;
    }
}
