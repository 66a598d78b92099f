/*
 * Renders one finished test paper as a list row and opens its review when it is tapped. The
 * adapter passes the activity and bean through setData and the row index through setPosition.
 * update then writes the date, accuracy, time used, title and rank, and decides whether the medal
 * shows from the index and the bean's ranking. Tapping the row wraps the bean in a daily-training
 * door bell in review mode and starts the topic screen for a result.
 */
package com.tellenix.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.TestPaperOverBean;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.util.StringUtils;
import com.tellenix.util.TimeUtils;
import com.sytatia.escode.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 历史试卷列表项的ViewHolder
 */
public class OverTestViewHolder extends BaseViewHolder {



    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_right_rate)
    TextView mTvRightRate;
    @Bind(R.id.tv_title_date)
    TextView mTvTitleDate;
    @Bind(R.id.tv_join_rank)
    TextView mTvJoinRank;
    @Bind(R.id.tv_use_time)
    TextView mTvUseTime;
    @Bind(R.id.iv_small_medal)
    ImageView mSmallMedal;
    /**
     * Paper bean for this row; update and onClick do nothing while it is null.
     */
    private TestPaperOverBean.ListBean listBean;
    private int position;
    Activity activity;

    public OverTestViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void update() {
        if (null != listBean) {
            Date date = new Date(listBean.getBeginTime());
            SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            mTvTitleDate.setText(dateFormatLocal.format(date));

            // A zero question count is written back into the bean as 1, so the division below
            // cannot divide by zero. For example, 7 rights of 10 questions gives 70.0, which is
            // shown rounded as 70 followed by a percent sign.
            listBean.setNumbers(listBean.getNumbers() == 0 ? 1 : listBean.getNumbers());
            float precent = (float) listBean.getRights() / listBean.getNumbers() * 100.0f;

            updateMedalVisibility();

            mTvRightRate.setText(context.getString(R.string.correntPrecent, String.valueOf(Math.round(precent))).concat("%"));
            // The bean's duration is multiplied by 1000 before it is formatted.
            String useTime = TimeUtils.formatTime(listBean != null ? listBean.getDuration() * 1000 : 0);
            mTvUseTime.setText("用时 ".concat(useTime));
            mTvTitle.setText(listBean.getTestName());
            mTvJoinRank.setText(context.getString(R.string.itemRank, StringUtils.formatRank(listBean.getRanking())));
        }
    }

    /**
     * 根据名次和排名选择是否显示小勋章
     *
     */
    private void updateMedalVisibility() {
        // The medal shows only when the row index is positive and at least the ranking. Index 3
        // with ranking 2 shows it, and index 0 never does.
        int currentPosition = getCurrentPosition();
        boolean isInRank = currentPosition > 0 & currentPosition >= listBean.getRanking();
        if (isInRank) {
            mSmallMedal.setVisibility(View.VISIBLE);
        } else {
            mSmallMedal.setVisibility(View.GONE);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The bean is cast to the history paper type, so passing any other DailyTrainingItemBean
     * subtype fails here with a ClassCastException.
     */
    public void setData(Activity activity, DailyTrainingItemBean listBean) {
        this.activity = activity;
        this.listBean = (TestPaperOverBean.ListBean) listBean;
    }

    public int getCurrentPosition() {
        return position;
    }


    @OnClick(R.id.rl_paper_test_over)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_paper_test_over:
                if (null != listBean) {
                    // Review mode is fixed here. The activity stored by setData is the one that
                    // starts the topic screen and receives its result.
                    DailyTrainingDoorBell doorBell = new DailyTrainingDoorBell(TopicMode.DailyTrainingReview, listBean);
                    Topic3Activity.startForResult(activity,doorBell);
                }
                break;
        }
    }
}
