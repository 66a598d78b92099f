/*
 * Builds a record row from its own layout and fills it from one saved practice record through
 * bindData.
 */
package com.tellenix.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.topicInfo.DailyTrainingInfo;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.topicInfo.HasChapterTopicInfo;
import com.tellenix.ui.viewholder.base.DataViewHolder;
import com.tellenix.util.TimeUtils;
import com.sytatia.escode.R;

/**
 * Record row: the date it was saved, its chapter or paper, question count, accuracy and score.
 */
public class TopicRecordViewHolder extends DataViewHolder<DoTopicInfo> {


    @Bind(R.id.tv_title_date)
    TextView mTvTitleDate;
    @Bind(R.id.tv_score)
    TextView mTvScore;
    @Bind(R.id.tv_join_state)
    TextView mTvJoinState;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_topic_count)
    TextView mTvTopicCount;
    @Bind(R.id.tv_accuracy)
    TextView mTvAccuracy;
    @Bind(R.id.rl_join)
    RelativeLayout mRlJoin;

    public TopicRecordViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public static TopicRecordViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topicrecord, parent, false);
        return new TopicRecordViewHolder(itemView);
    }

    @Override
    protected void bindData(DoTopicInfo doTopicInfo) {
        // The timestamp is the time the record was saved, shown as a date.
        mTvTitleDate.setText(TimeUtils.formatDate(doTopicInfo.getTimeStamp()));
        // Chapter records use their chapter name, and daily-training records use their paper's
        // test name. Any other record, or a daily-training record without a paper, shows no title.
        String title = null;
        if (doTopicInfo instanceof HasChapterTopicInfo) {
            title = ((HasChapterTopicInfo) doTopicInfo).getChapterName();
        } else if (doTopicInfo instanceof DailyTrainingInfo && ((DailyTrainingInfo) doTopicInfo).getListBean() != null) {
            title = ((DailyTrainingInfo) doTopicInfo).getListBean().getTestName();
        }
        mTvTitle.setText(title);
        int count = doTopicInfo.getTopicCount();
        int correct = doTopicInfo.getCorrectCount();
        // Accuracy counts only answered questions, as an integer percent that truncates. For
        // example, 10 questions with 2 unanswered and 7 right give 7 * 100 / 8 = 87. With none
        // answered it shows 0 rather than dividing by zero.
        int answered = count - doTopicInfo.getNotAnswerCount();
        mTvTopicCount.setText(itemView.getContext().getString(R.string.topicCounts, String.valueOf(count)));
        // Accuracy: right answers of those answered; the score is the result dialog's.
        mTvAccuracy.setText(itemView.getContext().getString(R.string.correntPrecent, (answered > 0 ? correct * 100 / answered : 0) + "%"));
        mTvScore.setText(doTopicInfo.getScore() + "分");
    }
}
