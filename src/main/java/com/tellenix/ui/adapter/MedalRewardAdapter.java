/*
 * Shows the stages of a medal reward as RecyclerView rows. The constructor copies the prizes into
 * its own list. It then joins every stage-1 prize into one requirement text and removes those
 * prizes, so only the remaining stages become rows. Every row is bound with its position, its
 * prize and that same shared text.
 */
package com.tellenix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.DailyTrainingBean;
import com.tellenix.ui.viewholder.MedalRewardViewHolder;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 见证勋章阶段适配器
 */
public class MedalRewardAdapter extends BaseRecyclerAdapter {

    private List<DailyTrainingBean.PrizesBean> prizes = new ArrayList<>();
    private String medalRequireText;
    private final Context context;

    /**
     * 数据源 和 上下文
     * @param list
     * @param context
     */
    public MedalRewardAdapter(List<DailyTrainingBean.PrizesBean> list, Context context) {
        // Copies the references into a new list, so the removals below leave the caller's list
        // unchanged; a null list throws NullPointerException here.
        prizes.addAll(list);
        this.context=context;
        // Must run after context is assigned, because it reads a string resource through it.
        buildMedalRequireText();
    }

    private void buildMedalRequireText(){
        medalRequireText="";
        if(prizes.isEmpty()||prizes==null){
           return;
        }

        // 阶段为1的项拼成勋章要求文字，并从列表中移除
        final Iterator<DailyTrainingBean.PrizesBean> iterator=prizes.iterator();
        while(iterator.hasNext()){
            DailyTrainingBean.PrizesBean bean=iterator.next();
            // For example, stages [1, 2, 3] leave two rows (stages 2 and 3), and the text comes
            // from the stage-1 prize. Several stage-1 prizes are joined with no separator.
            if(bean.getStage()==1){
                medalRequireText=medalRequireText+
                        String.format(context.getString(R.string.getMedalRequire)
                                , bean.getRequire()
                                , bean.getPrizeNum());
                // Removing through the iterator avoids ConcurrentModificationException while the
                // loop walks the list.
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyTrainingBean.PrizesBean bean=prizes.get(position);
        MedalRewardViewHolder rewardViewHolder=(MedalRewardViewHolder)holder;
        rewardViewHolder.setReward(position,bean,medalRequireText);
        rewardViewHolder.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_reward,parent,false);
        return new MedalRewardViewHolder(contentView);
    }


}
