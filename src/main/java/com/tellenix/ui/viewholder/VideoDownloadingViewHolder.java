/*
 * Shows one download in progress: cover, title, status icon, progress bar, progress text, and a
 * line that shows the speed, a connecting label, an error reason or the status text. bindData
 * hands off to bindInfo, which loads the image, binds the status (which also binds progress), sets
 * the title, binds progress again and registers as the image-URL observer. As a
 * DownloadStatusListener, the holder replaces its held record only when the video id matches, then
 * redraws either the status or only the progress. Image handling matches the finished-download
 * row: a missing URL triggers a new fetch, and onImageUrlReady posts loadImage again.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.base.CheckableViewHolder;
import com.tellenix.util.StringUtils;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

public class VideoDownloadingViewHolder extends CheckableViewHolder<VideoDownloadInfo> implements DownloadStatusListener, VideoDownloadInfo.ImageUrlReadyListener {
    private ItemClickListener2 clickListener;

    @Bind(R.id.iv_image)
    ImageView mIvImage;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_status)
    ImageView mIvStatus;
    @Bind(R.id.pb_downloading)
    ProgressBar mPbDownloading;
    @Bind(R.id.tv_progress_desc)
    TextView mTvProgressDesc;
    @Bind(R.id.tv_downloading_speed)
    TextView mTvDownloadingSpeed;
    @Bind(R.id.cb_select)
    ImageView mCheckBox;

    public VideoDownloadingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void bindStatus() {
        DownloadStatus status = data.getDownloadStatus();
        mIvStatus.setImageResource(status.getDrawbleRes());
        // The bar is selected only in the Downloading state, so its look can differ from every
        // other state.
        mPbDownloading.setSelected(status == DownloadStatus.Downloading);

        // Each status redraw also refreshes progress, because the speed line's content depends on
        // the status.
        bindProgress(data);
    }

    /**
     * Bar and text come from the record passed in, but the error branch reads the exception from
     * the held data.
     */
    private void bindProgress(VideoDownloadInfo info) {
        mPbDownloading.setProgress(info.getProgress());
        mTvProgressDesc.setText(info.getProgressText(mTvProgressDesc.getContext()));

        if (info.getDownloadStatus() == DownloadStatus.Downloading) {
            // While downloading, a speed of 0 shows the connecting label instead of a zero rate.
            if (info.getDownloadSpeed() == 0) {
                mTvDownloadingSpeed.setText(R.string.conecting);
            } else {
                // The size string comes from Formatter.formatFileSize, which follows the device's
                // locale, and "/s" is appended to it.
                mTvDownloadingSpeed.setText(Formatter.formatFileSize(mTvDownloadingSpeed.getContext(), info.getDownloadSpeed()) + "/s");
            }
        } else if (info.getDownloadStatus() == DownloadStatus.Error && data.getDreamwinException() != null) {
            // Only these three codes set text; any other code leaves the speed line as it was last
            // drawn.
            switch (data.getDreamwinException().getErrorCode()) {
                case INVALID_REQUEST:
                    mTvDownloadingSpeed.setText(R.string.video_download_invailid_request);
                    break;
                case NETWORK_ERROR:
                    mTvDownloadingSpeed.setText(R.string.video_download_network_error);
                    break;
                case PROCESS_FAIL:
                    mTvDownloadingSpeed.setText(R.string.video_download_process_fail);
                    break;
            }
        } else {
            mTvDownloadingSpeed.setText(info.getDownloadStatus().getStrRes());
        }
    }

    private void loadImage() {
        if (data != null) {
            if (!StringUtils.isNotEmpty(data.getImgUrl())) {
                data.downloadImageUrlAgaing();
            } else {
                Picasso.with(mIvImage.getContext()).load(data.getImgUrl())
                        .placeholder(R.drawable.place_download_video_image)
                        .error(R.drawable.place_download_video_image)
                        .into(mIvImage);
            }
        }
    }

    @Override
    public void onItemClick() {
        if (data != null) {
            clickListener.onItemClick(data, getAdapterPosition(), 0);
        }
    }


    public void setClickListener(ItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onImageUrlReady(VideoDownloadInfo info) {
        if (mIvImage != null) {
            mIvImage.post(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            });
        }
    }

    @Override
    protected void bindData(VideoDownloadInfo info) {
        bindInfo(info);
    }


    @Override
    public void onStatusChange(String polyvId, DownloadStatus status, VideoDownloadInfo downloadInfo) {
        // On a matching id, the incoming record replaces data, so later redraws, taps and long
        // presses use it; events for other ids are ignored.
        if (TextUtils.equals(polyvId, data.getVideoId())) {
            data = downloadInfo;
            bindStatus();
        }
    }

    @Override
    public void onProgressChange(String polyvId, VideoDownloadInfo downloadInfo) {
        if (TextUtils.equals(polyvId, data.getVideoId())) {
            // Only the progress is redrawn; the status icon and the bar's selected state stay as
            // they were last bound.
            data = downloadInfo;
            bindProgress(data);
        }
    }

    @Override
    public void setCheckMode(boolean isCheck) {
        if (isCheck) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setSelected(false);
            mCheckBox.setVisibility(View.GONE);
        }
    }

    protected void bindInfo(VideoDownloadInfo info) {
        // loadImage and bindStatus read the held data, while the title and the second progress
        // pass use info. The two give the same result only when data already holds info.
        loadImage();
        bindStatus();

        mTvTitle.setText(info.getTitle());
        bindProgress(info);
        info.setOnImageUrlAlreadyObserver(this);
    }

    @Override
    public void setChecked(boolean isCheck) {
        mCheckBox.setSelected(isCheck);
    }

    @Override
    public boolean onItemLongClick() {
        if (data == null) {
            return false;
        }
        // A long press is handled only when the click listener also implements
        // ItemLongClickListener; otherwise it is reported as not handled.
        if (clickListener instanceof ItemLongClickListener) {
            return ((ItemLongClickListener) clickListener).onItemLongClick(data, getAdapterPosition(), 0);
        }
        return false;
    }
}
