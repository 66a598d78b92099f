package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.ProductBean;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

/**
 * Advert of the product's free course, shown to users without a course; a tap plays it.
 */
public class AuditionVideoFgtViewHolder extends BaseVideoViewHolder {
    private final ImageView imageView;
    private ProductBean product;
    private String imageBaseUrl;

    public AuditionVideoFgtViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null) {
                    MediaPlayDoorBell doorBell = new MediaPlayDoorBell();
                    doorBell.setLocalPlay(false).setPriceId(product.getFreeVedio()).setAutoPlay(true);
                    MediaPlayActivity.start((Activity) v.getContext(), doorBell);
                }
            }
        });
    }

    public static AuditionVideoFgtViewHolder create(ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(parent.getContext(), 120)));
        return new AuditionVideoFgtViewHolder(imageView);
    }

    public void setData(String imageBaseUrl, ProductBean product) {
        this.imageBaseUrl = imageBaseUrl;
        this.product = product;
    }

    @Override
    public void refresh() {
        if (product != null) {
            Picasso.with(imageView.getContext()).load(imageBaseUrl + product.getAdImg())
                    .placeholder(R.drawable.errloading_class).error(R.drawable.errloading_class).fit().into(imageView);
        }
    }
}
