/*
 * Shows one chapter row. setChapter stores the chapter, and refresh writes the chapter name into
 * the title and sets the progress bar's secondary progress. Each of the two mode buttons shows its
 * own toast. setChapter must be called before refresh, because refresh reads chapter directly.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.MapTestBean;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

public class MapVideoItemViewHolder extends BaseViewHolder {

    @Bind(R.id.iv_video_status)
    ImageView ivVideoStatus;
    @Bind(R.id.tv_video_title)
    TextView tvVideoTitle;
    @Bind(R.id.tv_progress)
    TextView tvProgress;
    @Bind(R.id.progress_video)
    ProgressBar progressVideo;
    @Bind(R.id.tv_practice)
    TextView tvPractice;
    @Bind(R.id.view_segment)
    View viewSegment;
    @Bind(R.id.tv_test)
    TextView tvTest;
    private MapTestBean.ClassesBean.ChaptersBean chapter;

    public MapVideoItemViewHolder(View itemView) {
        super(itemView);
        // Fills the @Bind fields and registers the @OnClick handler through
        // MapVideoItemViewHolder$$ViewBinder.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh() {
        tvVideoTitle.setText(chapter.getChapterName());
        // The secondary progress is a fixed value and does not depend on the chapter.
        progressVideo.setSecondaryProgress(23);
    }

    @OnClick({R.id.tv_test, R.id.tv_practice})
    public void onClick(View view) {
        // Both buttons share this handler, and the view id picks which toast text is shown. Any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.tv_test:
                ToastUtils.show("测试模式", 0);
                break;
            case R.id.tv_practice:
                ToastUtils.show("练习模式", 0);
                break;
        }
    }

    public void setChapter(MapTestBean.ClassesBean.ChaptersBean chapter) {
        this.chapter = chapter;
    }
}
