/*
 * Draws one practice set as a row: its name followed by a smaller gray topic count, a progress
 * bar, a timeline column, and a right icon showing whether the set is open. setData stores the
 * exam, the set and whether this is the last item; bindView reads all three, so setData must come
 * first. Exam, practice and chapter progress are each computed as the percentage of topics
 * reached. The bar shows the larger of exam and practice progress as its primary value and chapter
 * progress as its secondary value. Access comes from TopicRole.obtainRole, and the role is stored
 * as the right icon's tag together with a message and the set id.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.bean.topicInfo.HasChapterTopicInfo;
import com.tellenix.bean.topicInfo.PracticeInfo;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.sytatia.escode.R;

public class VipTopicChildrenViewHolder extends PopupViewHolder {
    @Bind(R.id.tb_left_top)
    ImageView mTbLeftTop;
    @Bind(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @Bind(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @Bind(R.id.progressBar)
    ProgressBar mProgress;
    @Bind(R.id.ll_left)
    LinearLayout mLlLeft;
    @Bind(R.id.tv_centre)
    TextView mTvCentre;
    @Bind(R.id.tb_right)
    ImageView mTbRight;

    private Exam exam;
    private Test test;
    private boolean isLastItem;

    public VipTopicChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_viptopic_children;
    }

    private void setProgress(int chapterProgress, int progress) {
        mProgress.setSecondaryProgress(chapterProgress);
        mProgress.setProgress(progress);
    }

    @Override
    public void bindView() {

        int topicCount = test.getTotal();
        ExamInfo examInfo = test.getExamInfo();
        PracticeInfo practiceInfo = test.getPracticeInfo();
        HasChapterTopicInfo chapterInfo = test.getHasChapterTopicInfo();

        //考试进度
        int examProgress = 0;
        if (examInfo != null && examInfo.getTopicCount() != 0) {
            // Adding one to the position counts the current topic as reached. For example,
            // position 4 of 20 gives 5 / 20 × 100 = 25. The zero-count check prevents a division
            // by zero, and the cast drops any fraction.
            examProgress = (int) (((examInfo.getPosition() + 1) / (examInfo.getTopicCount() * 1f) * 100));
        }

        //练习进度
        int practiceProgress = 0;
        if (practiceInfo != null && practiceInfo.getTopicCount() != 0) {
            practiceProgress = (int) (((practiceInfo.getPosition() + 1) / (practiceInfo.getTopicCount() * 1f) * 100));
        }

        //章节进度
        int chapterProgress = 0;
        if (chapterInfo != null && chapterInfo.getTopicCount() != 0) {
            chapterProgress = (int) (((chapterInfo.getPosition() + 1) / (chapterInfo.getTopicCount() * 1f) * 100));
        }

        // The bar is hidden only when all three values come out as 0, for example when none of the
        // three records exists.
        if (examProgress == 0 && practiceProgress == 0 && chapterProgress == 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            // For example, exam 25, practice 40 and chapter 60 give a primary value of 40 and a
            // secondary value of 60.
            setProgress(chapterProgress, Math.max(examProgress, practiceProgress));
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(test.getName());
        // The count is appended right after the name with no separator, sized at 11
        // density-independent units and colored gray by the two spans below.
        SpannableString topicCountStr = new SpannableString(context.getString(R.string.topicCounts, topicCount));
        topicCountStr.setSpan(new AbsoluteSizeSpan(11, true), 0, topicCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topicCountStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.TextColorGray)), 0, topicCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(topicCountStr);
        mTvCentre.setText(stringBuilder);

        if (isLastItem) {
            mTbLeftBottom.setVisibility(View.INVISIBLE);
        } else {
            mTbLeftBottom.setVisibility(View.VISIBLE);
        }
        // The icon is reset to the done image before the role is checked, so a recycled row does
        // not keep the previous icon.
        mTbLeftCenter.setImageResource(R.drawable.circle_solid_blue);
        mTbRight.setImageResource(R.drawable.ic_topic_done);
        mTbRight.setScaleType(ImageView.ScaleType.CENTER);

        //处理真题权限
        TopicRole role = TopicRole.obtainRole(context, exam);
        String message = exam.getExtName();
        // An empty ext name falls back to the unlock string as the role's message.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.qqUnLock);
        }
        role.setMessage(message);
        role.setTipicSetId(exam.getId());
        mTbRight.setTag(role);
        // Share and Pay show the blocked icon; all other role types show the done icon.
        switch (role.getTopicRoleType()) {
            case Default:
                mTbRight.setImageResource(R.drawable.ic_topic_done);
                break;
            case VIP:
                mTbRight.setImageResource(R.drawable.ic_topic_done);
                break;
            case Share:
                mTbRight.setImageResource(R.drawable.ic_topic_canot);
                break;
            case Taste:
                mTbRight.setImageResource(R.drawable.ic_topic_done);
                break;
            case Pay:
                mTbRight.setImageResource(R.drawable.ic_topic_canot);
                break;
            case Free:
                mTbRight.setImageResource(R.drawable.ic_topic_done);
                break;
        }

    }

    public void setData(Exam exam, Test itemData, boolean isLastItem) {
        this.exam = exam;
        this.test = itemData;
        this.isLastItem = isLastItem;

    }
}
