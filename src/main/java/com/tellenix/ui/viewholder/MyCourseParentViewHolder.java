/*
 * Course row that shows either the last watched position or a summary of the course. setData
 * stores the price, play record, image base URL and divider flag. refresh loads the cover with
 * Picasso, sets the title and divider, and then calls showRecord when a play record exists and
 * showNoRecord otherwise. Tapping the row or the continue button opens MediaPlayActivity with
 * autoplay, passing the recorded video when there is one. setData must come before refresh or any
 * click, since both read price.
 */
package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblelio.mediaplayer.model.PlayPermission;
import com.squareup.picasso.Picasso;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.VideoInfo;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.util.StringUtils;
import com.tellenix.util.TimeUtils;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.sytatia.escode.R;

import java.io.File;

public class MyCourseParentViewHolder extends BaseItemViewHolder<MyCourseParentViewHolder> {
    @Bind(R.id.iv_image)
    ImageView mIvImage;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.ll_item)
    LinearLayout mLlItem;
    @Bind(R.id.tv_hour_count)
    TextView mTvHourCount;
    @Bind(R.id.tv_profile)
    TextView mTvProfile;
    @Bind(R.id.rl_hasnot_record)
    RelativeLayout mRlHasnotRecord;
    @Bind(R.id.tv_record_title)
    TextView mTvRecordTitle;
    @Bind(R.id.tv_continue)
    TextView mTvContinue;
    @Bind(R.id.tv_record_time)
    TextView mTvRecordTime;
    @Bind(R.id.rl_has_record)
    RelativeLayout mRlHasRecord;

    private VideoHomePageBean.PricesBean price;
    private VideoPlayInfoBean playInfo;
    private String imageBaseUrl;
    private boolean hideDivider;

    public MyCourseParentViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
    }

    /**
     * Shows the record panel, hides the no-record panel, and fills the record panel from playInfo.
     */
    private void showRecord(){
        mRlHasnotRecord.setVisibility(View.GONE);
        mRlHasRecord.setVisibility(View.VISIBLE);
        // Position and duration are each formatted by TimeUtils.formatTime and joined by
        // File.separator, which is "/" on Android, giving "position/duration".
        mTvRecordTime.setText(TimeUtils.formatTime(playInfo.getPosition()) + File.separator + TimeUtils.formatTime(playInfo.getDuration()));
        mTvRecordTitle.setText(playInfo.getTitle());
    }
    /**
     * The opposite panel: shows the course memo and the click count as the number of current
     * learners.
     */
    private void showNoRecord(){
        mTvProfile.setText(price.getMemo());
        mRlHasnotRecord.setVisibility(View.VISIBLE);
        mRlHasRecord.setVisibility(View.GONE);
        // For example, a clickNum of 120 gives "120人正在学习".
        mTvHourCount.setText(price.getClickNum() + "人正在学习");
    }

    @Override
    public void refresh() {

        // If price is null, nothing is updated and the view keeps its previous content.
        if (price != null) {
            // An empty base URL is replaced by a fixed default host and stored back in the field,
            // so later refreshes reuse it until setData is called again.
            if(StringUtils.isEmpty(imageBaseUrl)){
                imageBaseUrl = "http://www.courses.example";
            }
            String url = imageBaseUrl + price.getAdpic();
            // The same drawable serves as both the loading placeholder and the error image. fit()
            // scales the picture to the ImageView's measured size.
            Picasso.with(mIvImage.getContext()).load(url).placeholder(R.drawable.errloading_class)
                    .error(R.drawable.errloading_class).fit().into(mIvImage);
            mTvTitle.setText(price.getName());
            // When hideDivider is true, the divider is set to GONE, which removes it from the
            // layout.
            mDivider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);

            if (playInfo == null) {
                showNoRecord();
            } else {
                showRecord();
            }
        }

    }

    @OnClick({R.id.ll_item, R.id.tv_continue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_item:
            // Both ids fall through to one branch, so the row and the continue button behave the
            // same.
            case R.id.tv_continue:
                MediaPlayDoorBell doorBell = new MediaPlayDoorBell();
                // With a play record, a VideoInfo built from it (price id, unit, chapter, title,
                // video id, play-and-download permission) picks the video to open. Without a
                // record, only course-level data is passed.
                if (playInfo != null) {
                    VideoInfo videoInfo = new VideoInfo(PlayPermission.PlayAndDownload,
                            "" + price.getId(),
                            playInfo.getUnitId(),
                            playInfo.getChapterId(), playInfo.getTitle(), playInfo.getVideoId());
                    doorBell.setVideoInfo(videoInfo);
                }
                // The course fields are set in both cases, and unlike the child row this request
                // sets autoplay.
                doorBell.setLocalPlay(false).setPriceId("" + price.getId())
                        .setPrice(price.getPrice())
                        .setProduceName(price.getName())
                        .setCouldBuyOnPhone(price.isGoumai())
                        .setPrimaryPage(1).setAutoPlay(true);
                // The holder's context is cast to Activity, so the holder must have been built
                // from an Activity.
                MediaPlayActivity.start((Activity) context, doorBell);
                break;

        }
    }

    public void setData(VideoHomePageBean.PricesBean price, VideoPlayInfoBean videoInfo, String imageBaseUrl, boolean hideDivider){
        this.price = price;
        this.playInfo = videoInfo;
        this.imageBaseUrl = imageBaseUrl;
        this.hideDivider = hideDivider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mycourse_parent;
    }

}
