/*
 * One video row in the download-management popup, showing the title, tree connector lines and a
 * download status icon. The adapter calls setData and then update. The holder also listens for
 * download events and reacts only to those whose polyv id matches its video. Status changes store
 * the new info and redraw, while progress changes only store it, so the icon catches up on the
 * next update. Tapping the row hands the status icon, the video and the current download info to
 * the action listener.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoDetail;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.VideoDownloadExpandableAdapter;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

/**
 *
 *         下载管理弹框二级列表项ViewHolder
 *
 */
public class VideoDownloadPopupChildrenViewHolder extends PopupViewHolder implements DownloadStatusListener {

    /**
     * Null means this video has no download record yet, which update shows as the plain download
     * icon.
     */
    @Nullable
    private VideoDownloadInfo downloadInfo;

    private VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItem;

    private VideoDownloadExpandableAdapter.ActionListener actionListener;

    private boolean hideBottom;

    private boolean selected;

    @Bind(R.id.ll_video_list_item)
    View mLlVideoItem;
    @Bind(R.id.tb_left_top)
    ImageView mTbLeftTop;
    @Bind(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @Bind(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @Bind(R.id.tv_centre)
    TextView mTvCentre;
    @Bind(R.id.iv_status)
    ImageView mIvStatus;

    public VideoDownloadPopupChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
        // The listener is read at click time, so one set later through setActionListener still
        // takes effect. Without a listener the tap is ignored.
        mLlVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(mIvStatus, videoItem, downloadInfo);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_videodownload_popup_children;
    }

    private void startAnimation(ImageView mIvStatus) {
        final Drawable drawable = mIvStatus.getDrawable();
        // Only animation drawables are started; static icons pass through untouched.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * 下载状态更新
     */
    private void updateStatus(@Nullable VideoDownloadInfo downloadInfo) {

        // Permission is checked first, so a video without download rights shows the no-permission
        // icon even when it has download info.
        if (!videoItem.haveDownloadRole()) {
            this.mIvStatus.setImageResource(R.drawable.ic_download_no_permission);
        } else if (downloadInfo == null) {
            this.mIvStatus.setImageResource(R.drawable.ic_download);
        } else {
            updateStatusIcon(downloadInfo);
        }
    }

    private void updateStatusIcon(VideoDownloadInfo downloadInfo) {
        // Waiting and Downloading use animated drawables that start at once. Canceled shows the
        // same icon as having no record. A status not listed here leaves the previous icon in
        // place.
        switch (downloadInfo.getDownloadStatus()) {
            case Waiting:
                this.mIvStatus.setImageResource(R.drawable.anim_download_btn_waiting);
                startAnimation(mIvStatus);
                break;
            case Downloading:
                this.mIvStatus.setImageResource(R.drawable.anim_download_btn_downloading);
                startAnimation(mIvStatus);
                break;
            case Paused:
                this.mIvStatus.setImageResource(R.drawable.ic_resume);
                break;
            case Finished:
                this.mIvStatus.setImageResource(R.drawable.ic_download_finish);
                break;
            case Error:
                this.mIvStatus.setImageResource(R.drawable.ic_redownload);
                break;
            case Canceled:
                this.mIvStatus.setImageResource(R.drawable.ic_download);
                break;
        }

    }

    /**
     * Returns this so creating the holder and setting its listener can be chained.
     */
    public VideoDownloadPopupChildrenViewHolder setActionListener(VideoDownloadExpandableAdapter.ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public void update() {
        // INVISIBLE keeps the bottom line's space, so rows stay aligned whether or not the line is
        // drawn.
        this.mTbLeftBottom.setVisibility(this.hideBottom ? View.INVISIBLE : View.VISIBLE);
        this.mTbLeftCenter.setSelected(selected);
        this.mTvCentre.setSelected(selected);
        this.mTvCentre.setText(videoItem.getTitle());


        updateStatus(downloadInfo);
    }

    @Override
    public void onStatusChange(String polyvId, DownloadStatus downloadStatus, VideoDownloadInfo downloadInfo) {
        // The status argument is not read; the icon comes from the status inside the new download
        // info.
        if (videoItem != null && TextUtils.equals(videoItem.getPolyvId(), polyvId)) {
            this.downloadInfo = downloadInfo;
            update();
        }

    }

    @Override
    public void onProgressChange(String polyvId, VideoDownloadInfo downloadInfo) {

        if (videoItem != null && TextUtils.equals(videoItem.getPolyvId(), polyvId)) {
            this.downloadInfo = downloadInfo;
        }

    }

    /**
     * 设置数据
     *
     * @param hideBottom 是否隐藏底部线条
     * @param selected   是否被选中
     * @param videoItem  二级列表项对应的数据
     */
    public void setData(boolean hideBottom,
                        boolean selected,
                        VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItem,
                        @Nullable VideoDownloadInfo downloadInfo) {
        // Only stores the values; nothing is drawn until update runs.
        this.hideBottom = hideBottom;
        this.selected = selected;
        this.videoItem = videoItem;
        this.downloadInfo = downloadInfo;
    }


}
