/*
 * Binds the nine views of a NormalVideoFgtViewHolder by id and attaches the card's click handler.
 * It is used when the holder calls ButterKnife.bind in its constructor, and unbind nulls the same
 * nine fields. Every view is required: findRequiredView fails with the quoted field text if the id
 * is not in the inflated layout, and castView fails if the view is not of the field's type.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sytatia.escode.R;

public class NormalVideoFgtViewHolder$$ViewBinder<T extends NormalVideoFgtViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every field follows the same lookup-then-cast pattern, and the description string
        // appears only in the failure message.
        view = (View) finder.findRequiredView(source, R.id.iv_image, "field 'mIvImage'");
        target.mIvImage = (ImageView) finder.castView(view, R.id.iv_image, "field 'mIvImage'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_audition, "field 'mTvAudition'");
        target.mTvAudition = (TextView) finder.castView(view, R.id.tv_audition, "field 'mTvAudition'");
        view = (View) finder.findRequiredView(source, R.id.tv_howmuchpeople_learn, "field 'mTvHowmuchpeopleLearn'");
        target.mTvHowmuchpeopleLearn = (TextView) finder.castView(view, R.id.tv_howmuchpeople_learn, "field 'mTvHowmuchpeopleLearn'");
        view = (View) finder.findRequiredView(source, R.id.tv_origin_price, "field 'mTvOriginPrice'");
        target.mTvOriginPrice = (TextView) finder.castView(view, R.id.tv_origin_price, "field 'mTvOriginPrice'");
        view = (View) finder.findRequiredView(source, R.id.tv_current_price, "field 'mTvCurrentPrice'");
        target.mTvCurrentPrice = (TextView) finder.castView(view, R.id.tv_current_price, "field 'mTvCurrentPrice'");
        view = (View) finder.findRequiredView(source, R.id.iv_send_toplic, "field 'mIvSendToplic'");
        target.mIvSendToplic = (ImageView) finder.castView(view, R.id.iv_send_toplic, "field 'mIvSendToplic'");
        // ib_ishot is stored as an ImageView, so the layout element must be an ImageView or a
        // subclass such as ImageButton.
        view = (View) finder.findRequiredView(source, R.id.ib_ishot, "field 'mIbIsHot'");
        target.mIbIsHot = (ImageView) finder.castView(view, R.id.ib_ishot, "field 'mIbIsHot'");
        // The card container is both a bound field and the click source, which is why the
        // description names both.
        view = (View) finder.findRequiredView(source, R.id.rl_item_video_fgt, "field 'mRelativeLayout' and method 'onClick'");
        target.mRelativeLayout = (RelativeLayout) finder.castView(view, R.id.rl_item_video_fgt, "field 'mRelativeLayout'");
        // The listener is debounced: a tap that arrives while another click is being handled is
        // dropped, so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears only the fields; the click listener stays registered on the container view.
        target.mIvImage = null;
        target.mTvTitle = null;
        target.mTvAudition = null;
        target.mTvHowmuchpeopleLearn = null;
        target.mTvOriginPrice = null;
        target.mTvCurrentPrice = null;
        target.mIvSendToplic = null;
        target.mIbIsHot = null;
        target.mRelativeLayout = null;
    }
}
