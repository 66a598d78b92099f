/*
 * Lists daily-training items in a RecyclerView using the item_competition_info layout. Every bound
 * holder gets its own item plus the single competitionId fixed at construction, and refresh runs
 * only after both are set. The items list is held by reference, so its size at bind time decides
 * the row count.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.ui.viewholder.DailyTrainingViewHolder;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 每日一练适配器
 */
public class DailyTrainingAdapter2 extends BaseRecyclerAdapter{


    private List<DailyTrainingItemBean> items;
    /**
     * Shared by every row; final, so it can only be set in the constructor.
     */
    private final long competitionId;

    public DailyTrainingAdapter2(List<DailyTrainingItemBean> items,long competitionId) {
        this.items = items;
        this.competitionId=competitionId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyTrainingViewHolder holder1=(DailyTrainingViewHolder)holder;
        holder1.setData(items.get(position));
        // Both setters must run before refresh, which draws from whatever the holder was last
        // given.
        holder1.setCompetitionId(competitionId);
        holder1.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(), R.layout.item_competition_info,null);
        return new DailyTrainingViewHolder(view);
    }
}
