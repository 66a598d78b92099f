/*
 * Shows one prize line of the daily contest. setReward stores the rank, prize and tip, and refresh
 * builds the text from the requirement, the prize description in big red and, for rank 0 only, a
 * leading sentence. setReward must run before refresh.
 */
package com.tellenix.ui.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.DailyTrainingBean;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

public class MedalRewardViewHolder extends BaseViewHolder {
    @Bind(R.id.tv_subs)
    TextView tvSubs;
    private DailyTrainingBean.PrizesBean prize;
    private int rank;
    private String tip;

    public MedalRewardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh() {

        // getRewardRequire is a format string filled with the prize requirement. valueOf wraps the
        // result so that colored spans can be appended to it.
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(context.getString(R.string.getRewardRequire, prize.getRequire()));
        builder.append(StringUtils.colorText(prize.getPrizeDesc(), context.getResources().getColor(R.color.textColorBigRed)));
        // Only rank 0 gets the prefix, inserted at index 0 so it comes before the requirement. The
        // tip is concatenated as is, so a null tip prints "null".
        if (rank == 0) {
            builder.insert(0, "每日竞赛结束当天," + tip);
        }
        tvSubs.setText(builder);
    }

    public void setReward(int rank, DailyTrainingBean.PrizesBean prize, String tip) {
        this.tip = tip;
        this.rank = rank;
        this.prize = prize;
    }
}
