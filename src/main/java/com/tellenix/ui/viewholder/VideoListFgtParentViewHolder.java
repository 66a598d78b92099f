package com.tellenix.ui.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatia.escode.R;

/**
 * Chapter row of the video lists: its name, marked when it holds the playing video.
 */
public class VideoListFgtParentViewHolder extends PopupViewHolder {
    private final TextView titleView;
    private final ImageView arrowView;
    private String chapterName;
    private boolean expanded;
    private boolean playing;

    public VideoListFgtParentViewHolder(Context context) {
        super(context);
        titleView = (TextView) getItemView().findViewById(R.id.tv_title);
        arrowView = (ImageView) getItemView().findViewById(R.id.iv_arrow);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_videolist_fgt_parent;
    }

    public void setData(String chapterName, boolean expanded, boolean playing) {
        this.chapterName = chapterName;
        this.expanded = expanded;
        this.playing = playing;
    }

    @Override
    public void update() {
        titleView.setText(chapterName);
        titleView.setSelected(playing);
        titleView.setTextColor(playing ? context.getResources().getColor(R.color.colorPrimary)
                : context.getResources().getColor(R.color.textColorBlack));
        arrowView.setRotation(expanded ? 90 : 0);
    }
}
