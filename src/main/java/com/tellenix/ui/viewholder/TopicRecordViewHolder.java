package com.tellenix.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.ui.viewholder.base.DataViewHolder;
import com.tellenix.util.TimeUtils;
import com.sytatia.escode.R;

/**
 * Record row; only the date is bound, the other bound views keep their layout defaults.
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
        // The timestamp is passed straight to formatTime, so its unit must match what formatTime
        // expects.
        mTvTitleDate.setText(TimeUtils.formatTime(doTopicInfo.getTimeStamp()));
    }
}
