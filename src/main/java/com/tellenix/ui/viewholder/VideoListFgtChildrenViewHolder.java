/*
 * Draws one video entry in a chapter list: its title, its duration, a label shown once the
 * download has finished, and a timeline column whose bottom segment can be hidden. setData stores
 * the item, its optional download record and two flags. bindView renders from these stored values,
 * so setData must be called before it. As a DownloadStatusListener, the holder takes the newer
 * download record for a matching item id; status changes trigger a redraw, while progress changes
 * are only stored.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoDetail;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.TimeUtils;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

public class VideoListFgtChildrenViewHolder extends PopupViewHolder implements DownloadStatusListener {
    @Bind(R.id.tb_left_top)
    ImageView mTbLeftTop;
    @Bind(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @Bind(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @Bind(R.id.ll_video_list_item)
    View mLlVideoItem;
    @Bind(R.id.tv_centre)
    TextView mTvCentre;
    @Bind(R.id.tv_status)
    TextView mTvStatus;
    @Bind(com.oblelio.ccvideo.R.id.tv_duration)
    TextView mTvDuration;

    /**
     * Must be set before bindView, which reads its title without checking for null.
     */
    private VideoDetail.VideoCategory.ChaptersBean.VideoItemBean chapterItem;
    @Nullable
    private VideoDownloadInfo downloadInfo;

    //状态
    private boolean selected;

    /**
     * When true, the bottom timeline image is made invisible but keeps its space.
     */
    private boolean hideBottomLine;

    public VideoListFgtChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_videolist_fgt_children;
    }

    @Override
    public void bindView() {
        if(hideBottomLine){
            mTbLeftBottom.setVisibility(View.INVISIBLE);
        }else{
            mTbLeftBottom.setVisibility(View.VISIBLE);
        }
        // A single selected flag sets the state of the center marker and all three text views.
        mTbLeftCenter.setSelected(selected);
        mTvCentre.setSelected(selected);
        mTvDuration.setSelected(selected);
        mTvStatus.setSelected(selected);

        mTvCentre.setText(chapterItem.getTitle());
        // The item's own duration string is the default; a download record whose minute count is
        // nonzero replaces it. For example, the item gives "15" and toMinutes gives 12, so "12" is
        // shown; if toMinutes gives 0, "15" stays.
        String duration=chapterItem.getDuration();
        if (downloadInfo != null) {
            int durationMinute = TimeUtils.toMinutes(downloadInfo.getDuration());
            if (durationMinute != 0) {
                duration = durationMinute + "";
            }

            // Only the Finished status shows a label; every other status clears the text.
            mTvStatus.setText(downloadInfo.getDownloadStatus() == DownloadStatus.Finished ? context.getString(DownloadStatus.Finished.getStrRes()) : null);
        }else {
            mTvStatus.setText(null);
        }
        // An empty duration clears the text instead of showing the suffix on its own.
        if(!TextUtils.isEmpty(duration)) {
            mTvDuration.setText(duration + "分钟");
        }else {
            mTvDuration.setText(null);
        }
    }

    @Override
    public void onStatusChange(String polyvId, DownloadStatus status, VideoDownloadInfo downloadInfo) {
        if (chapterItem != null && TextUtils.equals(chapterItem.getPolyvId(), polyvId)) {
            this.downloadInfo = downloadInfo;
            bindView();
        }
    }

    @Override
    public void onProgressChange(String polyvId, VideoDownloadInfo downloadInfo) {
        if (chapterItem != null && TextUtils.equals(chapterItem.getPolyvId(), polyvId)) {
            // The record is stored without a redraw, so the change appears at the next bindView.
            this.downloadInfo = downloadInfo;
        }
    }

    public void setData(boolean hideBottomLine,boolean selected, VideoDetail.VideoCategory.ChaptersBean.VideoItemBean item, @Nullable VideoDownloadInfo downloadInfo) {
        this.hideBottomLine=hideBottomLine;
        this.selected = selected;
        this.chapterItem = item;
        this.downloadInfo = downloadInfo;
    }

}
