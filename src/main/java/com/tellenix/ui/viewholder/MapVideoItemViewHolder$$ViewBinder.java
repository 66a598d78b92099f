/*
 * Binds the seven views of a MapVideoItemViewHolder by id and routes taps on its two mode buttons
 * to the holder's onClick. ButterKnife calls bind when the holder binds itself to its item view,
 * and unbind clears the same fields. Each lookup goes through findRequiredView, which fails with
 * the quoted field description when the id is not in the layout, and then castView checks that the
 * view has the field's type.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sytatia.escode.R;

public class MapVideoItemViewHolder$$ViewBinder<T extends MapVideoItemViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_video_status, "field 'ivVideoStatus'");
        target.ivVideoStatus = (ImageView) finder.castView(view, R.id.iv_video_status, "field 'ivVideoStatus'");
        view = (View) finder.findRequiredView(source, R.id.tv_video_title, "field 'tvVideoTitle'");
        target.tvVideoTitle = (TextView) finder.castView(view, R.id.tv_video_title, "field 'tvVideoTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
        target.tvProgress = (TextView) finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
        view = (View) finder.findRequiredView(source, R.id.progress_video, "field 'progressVideo'");
        target.progressVideo = (ProgressBar) finder.castView(view, R.id.progress_video, "field 'progressVideo'");
        // The description names both a field and a method because this one view is stored in a
        // field and also used as a click source.
        view = (View) finder.findRequiredView(source, R.id.tv_practice, "field 'tvPractice' and method 'onClick'");
        target.tvPractice = (TextView) finder.castView(view, R.id.tv_practice, "field 'tvPractice'");
        // DebouncingOnClickListener drops a tap that arrives while another click is still being
        // handled, so a quick double tap on tv_practice reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // viewSegment is a plain View, so no castView step is needed.
        target.viewSegment = (View) finder.findRequiredView(source, R.id.view_segment, "field 'viewSegment'");
        view = (View) finder.findRequiredView(source, R.id.tv_test, "field 'tvTest' and method 'onClick'");
        target.tvTest = (TextView) finder.castView(view, R.id.tv_test, "field 'tvTest'");
        // The same debounced forwarding as tv_practice; onClick tells the two buttons apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind assigned; the click listeners stay registered on the
        // views.
        target.ivVideoStatus = null;
        target.tvVideoTitle = null;
        target.tvProgress = null;
        target.progressVideo = null;
        target.tvPractice = null;
        target.viewSegment = null;
        target.tvTest = null;
    }
}
