/*
 * Draws one entry of a vertical timeline: a title, a date line and a circle marker placed on a
 * blue line. The constructor decodes three marker bitmaps from application resources, and setNotes
 * supplies the entry. update styles the entry by status: 1 is orange, 0 is blue, and any other
 * value gets the default circle. layoutBlueLine reshapes the line and hides the bottom view when
 * the adapter calls it.
 */
package com.tellenix.ui.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.TestInfoBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

public class TestInfoViewHolder extends BaseViewHolder {


    @Bind(R.id.iv_sliding)
    public ImageView mSlideImage;
    @Bind(R.id.view_blue_line)
    public View mBlueLine;
    @Bind(R.id.view_bottom)
    View mBottomView;
    @Bind(R.id.tv_info_title)
    public TextView mInfoTitle;
    @Bind(R.id.tv_info_describe)
    public TextView mInfoDescribe;

    public Bitmap orangeBitmap;
    public Bitmap blueBitmap;
    private Bitmap defaultBitmap;

    private TestInfoBean.NotesBean notes;

    @Bind(R.id.rl_test_content)
    public RelativeLayout mContent;

    public TestInfoViewHolder(View view) {
        super(view);
        // Bitmaps are decoded once per holder, before binding, so update only swaps images and
        // never decodes.
        decodeBitmaps();
        ButterKnife.bind(this, view);
    }

    private void decodeBitmaps() {
        orangeBitmap = BitmapFactory.decodeResource(EverStarApplication.appContext.getResources(), R.drawable.ic_orange_circle);
        blueBitmap = BitmapFactory.decodeResource(EverStarApplication.appContext.getResources(), R.drawable.ic_blue_circle);
        defaultBitmap = BitmapFactory.decodeResource(EverStarApplication.appContext.getResources(), R.drawable.ic_default_circle);
    }

    @Override
    public void update() {
        mInfoTitle.setText(notes.getName());
        mInfoDescribe.setText(notes.getDate());
        if (notes.getStatus() == 1) {
            mInfoTitle.setBackground(mInfoDescribe.getContext().getResources().getDrawable(R.drawable.info_orange_bg));
            mInfoDescribe.setTextColor(mInfoDescribe.getContext().getResources().getColor(R.color.textColorBlack));
            mSlideImage.setImageBitmap(orangeBitmap);
            // X centres the marker on the blue line and then shifts it right by 4dp. For example,
            // a line at left 90px, a marker 40px wide and 4dp equal to 8px give 90 - 20 + 8 =
            // 78px.
            mSlideImage.setX(mBlueLine.getLeft() - (orangeBitmap.getWidth() / 2) + DensityUtils.dp2px(context, 4f));
            // Y is 5dp above the image's laid-out top, so a repeated update keeps it in place.
            mSlideImage.setY(mSlideImage.getTop() - DensityUtils.dp2px(context, 5f));

        } else if (notes.getStatus() == 0) {
            // Same X and Y placement as status 1, but with the blue title background and the blue
            // marker.
            mSlideImage.setX(mBlueLine.getLeft() - (orangeBitmap.getWidth() / 2) + DensityUtils.dp2px(context, 4f));
            mSlideImage.setY(mSlideImage.getTop() - DensityUtils.dp2px(context, 5f));
            mInfoTitle.setBackground(mInfoDescribe.getContext().getResources().getDrawable(R.drawable.info_blue_bg));
            mSlideImage.setImageBitmap(blueBitmap);
        } else {
            // Any other status only swaps the marker image and the title background; the marker
            // keeps the position it last had.
            mSlideImage.setImageBitmap(defaultBitmap);
            mInfoTitle.setBackground(mInfoDescribe.getContext().getResources().getDrawable(R.drawable.info_blue_bg));
        }
    }

    public void setNotes(TestInfoBean.NotesBean notes) {
        this.notes = notes;
    }

    public void layoutBlueLine() {
        // The blue line becomes 1dp wide and 25dp tall with a 30dp left margin. These new params
        // replace the line's earlier ones, including any other layout rules.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 1f), DensityUtils.dp2px(context, 25f));
        params.setMargins(DensityUtils.dp2px(context, 30f), 0, 0, 0);
        mBlueLine.setLayoutParams(params);
        mBottomView.setVisibility(View.GONE);
    }
}
