/*
 * Shows one finished download as a list row: cover image, title, where playback last stopped, and
 * a line with duration and file size, plus a selection mark used in check mode. bindData fills the
 * row and registers the row as the image-URL observer of its download record. When the record has
 * no image URL yet, loadImage asks the record to fetch one, and onImageUrlReady later posts
 * loadImage again to draw it. Taps go to an optional listener set through setClickListener, and
 * long presses go to the listener held by the base class.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.viewholder.base.CheckableViewHolder;
import com.tellenix.util.StringUtils;
import com.tellenix.util.TimeUtils;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.sytatia.escode.R;

public class VideoDownloadedViewHolder extends CheckableViewHolder<DownloadedVideoInfo> implements VideoDownloadInfo.ImageUrlReadyListener {
    private ItemClickListener2 clickListener;

    @Bind(R.id.iv_image)
    ImageView mIvImage;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.cb_select)
    ImageView mCheckBox;
    @Bind(R.id.tv_play_progress)
    TextView mTvPlayProgress;
    @Bind(R.id.tv_video_desc)
    TextView mTvVideoDesc;


    public VideoDownloadedViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void loadImage() {
        VideoDownloadInfo downloadInfo = data.getDownloadInfo();
        if (downloadInfo != null) {
            // An empty or missing URL starts a new fetch instead of a load, so nothing is loaded
            // into the view on this pass. The image is drawn later, when onImageUrlReady calls
            // back.
            if (!StringUtils.isNotEmpty(downloadInfo.getImgUrl())) {
                downloadInfo.downloadImageUrlAgaing();
            } else {
                // The same drawable is used while loading and on failure, so a URL that fails to
                // load still shows a cover.
                Picasso.with(mIvImage.getContext()).load(downloadInfo.getImgUrl())
                        .placeholder(R.drawable.place_download_video_image)
                        .error(R.drawable.place_download_video_image)
                        .into(mIvImage);
            }
        }
    }

    @Override
    public void onItemClick() {
        // Nothing sets a click listener for the downloaded list, so a tap does nothing there.
        if (data != null && clickListener != null) {
            // The third argument is always 0 for this row type.
            clickListener.onItemClick(data, getAdapterPosition(), 0);
        }
    }


    public void setClickListener(ItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(DownloadedVideoInfo bean) {
        VideoDownloadInfo downloadInfo = bean.getDownloadInfo();
        loadImage();
        mTvTitle.setText(downloadInfo.getTitle());

        // The download record's duration is only the fallback; a play record, when present,
        // replaces it below.
        long duration = downloadInfo.getDuration();
        // Registering here lets onImageUrlReady redraw this row once the record has obtained its
        // image URL.
        downloadInfo.setOnImageUrlAlreadyObserver(this);

        VideoPlayInfoBean videoPlayInfoBean = data.getVideoPlayInfoBean();
        if (videoPlayInfoBean != null) {
            // With a play record, the text is a fixed prefix plus the formatted last position, and
            // the view is not selected. Without one, it shows HasNotWatch and is selected, so the
            // view's state can style the two cases differently.
            duration = videoPlayInfoBean.getDuration();
            mTvPlayProgress.setText("播放至" + TimeUtils.formatTime(videoPlayInfoBean.getPosition()));
            mTvPlayProgress.setSelected(false);
        } else {
            mTvPlayProgress.setText(R.string.HasNotWatch);
            mTvPlayProgress.setSelected(true);
        }

        // Joins the formatted duration and the record's size description with " | " between them,
        // in that order.
        mTvVideoDesc.setText(String.format("%s | %s", TimeUtils.formatTime(duration), downloadInfo.getFielSizeDesc(mTvVideoDesc.getContext())));
    }

    @Override
    public void onImageUrlReady(VideoDownloadInfo info) {
        if (mIvImage != null) {
            // Posting runs loadImage through the view's message queue rather than directly in the
            // callback. The null check skips the post when the views were never bound.
            mIvImage.post(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            });
        }
    }

    @Override
    public void setCheckMode(boolean isCheck) {
        if (isCheck) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            // Leaving check mode also clears the mark, so the row is not shown as still selected
            // the next time check mode is turned on.
            mCheckBox.setSelected(false);
            mCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChecked(boolean isCheck) {
        mCheckBox.setSelected(isCheck);
    }

    @Override
    public boolean onItemLongClick() {
        if (data == null) {
            // Without data, the long press is reported as not handled.
            return false;
        }
        // The adapter hands its long-click listener in through setLongClickListener.
        return longClickListener.onItemLongClick(data, getAdapterPosition(), 0);
    }
}
