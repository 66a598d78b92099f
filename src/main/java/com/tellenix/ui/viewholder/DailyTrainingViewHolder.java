package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.sytatia.escode.R;

/**
 * A paper of today's daily contest; a tap starts the timed test.
 */
public class DailyTrainingViewHolder extends BaseViewHolder {
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_title_date)
    TextView mTvDuration;

    private DailyTrainingItemBean itemBean;
    private long competitionId;

    public DailyTrainingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBean != null) {
                    Topic3Activity.startForResult((Activity) v.getContext(), new DailyTrainingDoorBell(TopicMode.DailyTrainingTest, itemBean));
                }
            }
        });
    }

    public void setData(DailyTrainingItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public void setCompetitionId(long competitionId) {
        this.competitionId = competitionId;
    }

    @Override
    public void refresh() {
        mTvTitle.setText(itemBean.getTestName());
        mTvDuration.setText(context.getString(R.string.daily_training_duration, itemBean.getDuration()));
    }
}
