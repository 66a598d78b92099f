/*
 * Course card in a video list. setData stores a price entry and an image base URL. refresh shows
 * the hot badge, the cover, the name with a gray, smaller memo, the learner count, the current
 * price and a struck-through original price derived from the discount. A tap on the card opens
 * MediaPlayActivity for the course. create inflates the card layout. setData must come before
 * refresh and before any tap, both of which read price.
 */
package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

public class NormalVideoFgtViewHolder extends BaseVideoViewHolder {
    @Bind(R.id.iv_image)
    ImageView mIvImage;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_audition)
    TextView mTvAudition;
    @Bind(R.id.tv_howmuchpeople_learn)
    TextView mTvHowmuchpeopleLearn;
    @Bind(R.id.tv_origin_price)
    TextView mTvOriginPrice;
    @Bind(R.id.tv_current_price)
    TextView mTvCurrentPrice;
    @Bind(R.id.iv_send_toplic)
    ImageView mIvSendToplic;
    @Bind(R.id.ib_ishot)
    ImageView mIbIsHot;
    @Bind(R.id.rl_item_video_fgt)
    RelativeLayout mRelativeLayout;

    private VideoHomePageBean.PricesBean price;
    private String imageBaseUrl;

    public NormalVideoFgtViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.rl_item_video_fgt)
    public void onClick(View view) {
        // Only the card container is wired to this handler.
        switch (view.getId()) {
            case R.id.rl_item_video_fgt:
                MediaPlayDoorBell doorBell = new MediaPlayDoorBell();
                // Only local-play off, price id, price, name and the phone-purchase flag are set
                // here; no primary page or autoplay is requested.
                doorBell.setLocalPlay(false).setPriceId("" + price.getId())
                        .setPrice(price.getPrice())
                        .setProduceName(price.getName())
                        .setCouldBuyOnPhone(price.isGoumai());
                // The view's context is cast to Activity, so the card must be inflated from an
                // Activity context.
                MediaPlayActivity.start((Activity) view.getContext(), doorBell);
                break;
        }
    }

    @Override
    public void refresh() {
        if (price != null) {
            // The hot badge is set to GONE for courses that are not hot, so it takes no space.
            mIbIsHot.setVisibility(price.ishot() ? View.VISIBLE : View.GONE);
            // The cover URL is the base URL with the adpic path appended as is; the same drawable
            // is used as both placeholder and error image.
            String url = imageBaseUrl + price.getAdpic();
            Picasso.with(mIvImage.getContext()).load(url).placeholder(R.drawable.errloading_class)
                    .error(R.drawable.errloading_class).fit().into(mIvImage);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The title starts with the course name. A non-empty memo follows in full-width
            // parentheses, colored gray and sized at 13dp, because the span's dip flag is true.
            spannableStringBuilder.append(price.getName());
            String memoText = price.getMemo();
            if (!TextUtils.isEmpty(memoText)) {
                SpannableString memoSpan = StringUtils.colorText("（" + memoText + "）", mTvTitle.getResources().
                        getColor(R.color.TextColorGray));
                memoSpan.setSpan(new AbsoluteSizeSpan(13, true), 0, memoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(memoSpan);
            }
            mTvTitle.setText(spannableStringBuilder);
            mTvHowmuchpeopleLearn.setText(price.getClickNum() + "人在线学习");

            // A zero price hides the current price with INVISIBLE, which keeps its space so the
            // card layout does not shift.
            if (price.getPrice() != 0) {
                mTvCurrentPrice.setVisibility(View.VISIBLE);
                mTvCurrentPrice.setText("￥" + price.getPrice());
            } else
                mTvCurrentPrice.setVisibility(View.INVISIBLE);

            // Original price is derived from the discount percentage, 80 when none is set
            int discount = price.getDiscount() == 0 ? 80 : price.getDiscount();
            // The default is written back into the price bean, so later readers of getDiscount see
            // 80 instead of 0.
            price.setDiscount(discount);
            // The percentage is turned into a fraction in float; for example, a price of 45 at
            // discount 60 gives 45 / 0.6 ≈ 75.0.
            double origin = price.getPrice() / ((price.getDiscount() * 1.0f) / 100);
            // Rounded to one decimal, so 123.75 shows as "￥123.8". A price of 0 shows "￥0.0".
            Spannable discountText = new SpannableString("￥" + Math.round(origin * 10) / 10.0);
            // The strikethrough covers the whole string, including the currency sign.
            discountText.setSpan(new StrikethroughSpan(), 0, discountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvOriginPrice.setText(discountText);

        }

    }

    public void setData(VideoHomePageBean.PricesBean price, String imageBaseUrl) {
        this.price = price;
        this.imageBaseUrl = imageBaseUrl;
    }


    public static NormalVideoFgtViewHolder create(View parent) {
        // Inflated with a null root, so the layout params of the XML root are not applied until
        // the card is attached; only the parent's context is used.
        View v = View.inflate(parent.getContext(), R.layout.item_video_fgt_introduce, null);
        return new NormalVideoFgtViewHolder(v);
    }
}
