/*
 * Shows a lecturer's picture, name and description from the data given to setData, which must be
 * called before update.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.VideoDetail;
import com.tellenix.ui.view.CircleImageView;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

/**
 * 讲师介绍详情展示
 */
public class TeacherIntroduceViewHolder extends BaseViewHolder {


    @Bind(R.id.iv_teacher_icon)
    CircleImageView mIvTeacherIcon;
    @Bind(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @Bind(R.id.tv_teacher_details)
    TextView mTvTeacherDetails;
    private VideoDetail.Teacher teacher;
    private String imageBaseUrl;

    public TeacherIntroduceViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void update() {
        // The old picture is cleared first, so the previous lecturer's image is not shown while
        // Picasso loads the new one.
        mIvTeacherIcon.setImageDrawable(null);
        // The URL is the base joined to the teacher's image path. The default head serves as both
        // placeholder and error image, so a failed load still shows it.
        String userIconUrl = imageBaseUrl + teacher.getImg();
        if (StringUtils.isNotEmpty(userIconUrl)) {
            Picasso.with(mIvTeacherIcon.getContext()).load(userIconUrl).placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head).into(mIvTeacherIcon);
        } else {
            mIvTeacherIcon.setImageResource(R.drawable.ic_default_comment_head);
        }
        mTvTeacherName.setText(teacher.getName());
        mTvTeacherDetails.setText(teacher.getDesc());
    }

    public void setData(String imageBaseUrl, VideoDetail.Teacher teacher) {
        this.imageBaseUrl = imageBaseUrl;
        this.teacher = teacher;
    }
}
