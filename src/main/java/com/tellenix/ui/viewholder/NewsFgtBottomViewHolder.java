/*
 * News list row. setData stores a news item and a base URL. refresh renders the title (gray once
 * read), an optional image, the date, a description and the view count. A tap opens
 * NewsDetailActivity and marks the item as read in ReadRecordManager. Read state lives in that
 * shared instance, so any holder that asks it sees the change on its next refresh. create inflates
 * the row layout and wraps it in a holder.
 */
package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.business.record.ReadRecordManager;
import com.tellenix.ui.activity.NewsDetailActivity;
import com.sytatia.escode.R;

public class NewsFgtBottomViewHolder extends BaseViewHolder {
    @Bind(R.id.iv_image)
    ImageView mIvImage;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_date)
    TextView mTvDate;
    @Bind(R.id.iv_type)
    ImageView mIvType;
    @Bind(R.id.tv_desc)
    TextView mTvDesc;
    @Bind(R.id.rl_item_news_fgt)
    RelativeLayout mRlItemNewsFgt;
    @Bind(R.id.tv_comments)
    TextView mTvComments;

    private NewsFgtBean.NewsItemBean newsItem;
    private String baseUrl;

    public NewsFgtBottomViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }


    @Override
    public void refresh() {
        // The description is cleared first, so a reused row shows no stale description when
        // newsItem is null.
        mTvDesc.setText("");
        if (newsItem != null) {
            boolean isRead = ReadRecordManager.getInstance().isRead(newsItem.getId());
            // Read state is looked up by item id: read items get the gray title color and unread
            // ones black.
            mTvTitle.setTextColor(itemView.getContext().getResources().getColor(isRead ? R.color.TextColorGray : R.color.textColorBlack));
            String url = baseUrl + newsItem.getImg();
            // The URL is built before this check but is used only when the item has an image.
            // Without an image, the ImageView is GONE.
            if (TextUtils.isEmpty(newsItem.getImg())) {
                mIvImage.setVisibility(View.GONE);
            } else {
                mIvImage.setVisibility(View.VISIBLE);
                Picasso.with(mIvImage.getContext()).load(url).error(R.drawable.errloading_class).placeholder(R.drawable.errloading_class)
                        .fit().into(mIvImage);
            }
            mTvTitle.setText(newsItem.getTitle());
            mTvDate.setText(newsItem.getPdate());

            String desc = newsItem.getDescription();
            // An empty description falls back to the title, so the line is filled whenever a title
            // exists.
            desc = TextUtils.isEmpty(desc) ? newsItem.getTitle() : desc;
            mTvDesc.setText(desc);
            // For example, 350 views gives "350次阅读".
            mTvComments.setText(newsItem.getViews() + "次阅读");

            // The item sets its own type badge on mIvType.
            newsItem.setLabenType(mIvType);

        }
    }

    @OnClick(R.id.rl_item_news_fgt)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_item_news_fgt:
                // The detail screen receives the base URL and the item. The read record is added
                // after the screen starts, so this row turns gray only when it is refreshed again.
                NewsDetailActivity.start((Activity) view.getContext(), new NewsDetailDoorBell(baseUrl, newsItem));
                ReadRecordManager.getInstance().addRecord(newsItem.getId());
                break;
        }
    }

    public void setData(NewsFgtBean.NewsItemBean newsItem, String baseUrl) {
        this.newsItem = newsItem;
        this.baseUrl = baseUrl;
    }

    public static NewsFgtBottomViewHolder create(Context context) {
        // Inflating with a null parent means the layout params of the XML root are not applied
        // until the view is attached.
        View view = View.inflate(context, R.layout.item_news_fgt, null);
        return new NewsFgtBottomViewHolder(view);
    }
}
