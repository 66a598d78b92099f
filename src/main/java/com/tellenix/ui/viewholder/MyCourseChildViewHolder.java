/*
 * Child row under a course. setData stores the course price, a catalog and the divider style, and
 * refresh shows the catalog's parent name with either the plain or the solid divider. A tap
 * anywhere on the row opens MediaPlayActivity for that catalog's video category. getLayoutId names
 * the layout this holder uses.
 */
package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.sytatia.escode.R;

public class MyCourseChildViewHolder extends BaseItemViewHolder implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.divider_solider)
    View mDividerSolider;

    private VideoHomePageBean.PricesBean price;
    private VideoHomePageBean.VipsBean.CatalogsBean catalog;
    private boolean showSolidDivider;

    public MyCourseChildViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
        // The holder itself listens on the whole row, so the entire item is the tap target and
        // there is no @OnClick here.
        getItemView().setOnClickListener(this);
    }

    @Override
    public void refresh() {
        // With no catalog, refresh leaves the title and dividers untouched, so a reused view keeps
        // its previous content.
        if (catalog != null) {
            mTvTitle.setText(catalog.getParentName());
            // Exactly one divider is visible: the solid one when showSolidDivider is true, the
            // plain one otherwise.
            if (showSolidDivider) {
                mDivider.setVisibility(View.GONE);
                mDividerSolider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
                mDividerSolider.setVisibility(View.GONE);
            }
        }
    }

    public void setData(VideoHomePageBean.PricesBean price, VideoHomePageBean.VipsBean.CatalogsBean catalog, boolean showSolidDivider) {
        this.price = price;
        this.catalog = catalog;
        this.showSolidDivider = showSolidDivider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mycourse_children;
    }

    @Override
    public void onClick(View view) {
        // Both price and catalog are required. A tap before setData, or with either of them null,
        // does nothing.
        if (catalog != null && price != null) {
            MediaPlayDoorBell doorBell = new MediaPlayDoorBell();
            // The price id is turned into a string by concatenating it with "". The catalog's
            // parent id selects the video category, and primary page 1 is requested.
            doorBell.setLocalPlay(false).setPriceId("" + price.getId())
                    .setPrice(price.getPrice())
                    .setProduceName(price.getName())
                    .setCouldBuyOnPhone(price.isGoumai())
                    .setVideoCategoryId(catalog.getParentId())
                    .setPrimaryPage(1);
            // The holder's context is cast to Activity, so the holder must have been created from
            // an Activity.
            MediaPlayActivity.start((Activity) context, doorBell);
        }
    }

}
