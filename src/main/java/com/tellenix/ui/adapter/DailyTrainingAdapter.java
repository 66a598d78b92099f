/*
 * Binds each finished daily training item to an OverTestViewHolder. Each bind passes along the
 * activity, the item and the current requirement value, which stays -1 until setRequirement is
 * called.
 */
package com.tellenix.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.ui.viewholder.OverTestViewHolder;
import com.sytatia.escode.R;

import java.util.List;

/**
 * Finished daily papers (OverTestViewHolder); requirement is the lowest rank that wins the medal.
 */
public class DailyTrainingAdapter extends BaseRecyclerAdapter {

    private final Activity activity;
    private final List<DailyTrainingItemBean> items;
    private int requirement = -1;

    public DailyTrainingAdapter(Activity activity, List<DailyTrainingItemBean> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Affects only rows bound after the call; nothing here notifies the adapter, so rows already
     * on screen keep the old value until they are rebound.
     */
    public void setRequirement(int requirement) {
        this.requirement = requirement;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only OverTestViewHolder, whatever the
        // view type.
        OverTestViewHolder viewHolder = (OverTestViewHolder) holder;
        viewHolder.setData(activity, items.get(position));
        viewHolder.setPosition(requirement);
        // update runs last, after both setters for this row have been applied.
        viewHolder.update();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverTestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_over_test, parent, false));
    }
}
