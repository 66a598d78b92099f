/*
 * Handles clicks and long clicks on a whole list row by first offering them to an outside
 * ItemClickListener, and calls the subclass hooks only when that listener does not consume the
 * event. Subclasses also supply the check-state methods the selectable adapter calls.
 * setItemClickListener has to be called before the row is tapped, because both handlers call the
 * listener directly.
 */
package com.tellenix.ui.viewholder.base;

import android.view.View;

import com.tellenix.ui.adapter.SelectableAdapter;
import com.tellenix.ui.listener.ItemClickListener;

/**
 * 可以响应子View点击事件的{@link RecyclerView.ViewHolder}
 */
public abstract class CheckableViewHolder<T> extends BaseViewHolder<T> implements View.OnClickListener, View.OnLongClickListener ,SelectableAdapter.SelectableHolder {
    private ItemClickListener itemClickListener;

    /**
     * Registering this holder for both events on itemView sends every tap or long press on the row
     * to onClick or onLongClick below.
     */
    public CheckableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /** 子类在构造器中传给父类构造器，父类给itemView添加点击事件*/
    @Override
    public final void onClick(View view){
       // The listener gets the adapter position and view type first; onItemClick runs only when it
       // returns false.
       if(!itemClickListener.onItemClick(getAdapterPosition(),getItemViewType())){
           onItemClick();
       }
    };


    @Override
    public final boolean onLongClick(View v) {
        // Short-circuit order: if the listener returns true, onItemLongClick is never called. The
        // result tells Android whether the long press was consumed.
        return itemClickListener.onItemLongClick(getAdapterPosition(),getItemViewType()) || onItemLongClick();
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    };

    /** 主动设置选中状态 */
    @Override
    public abstract void setChecked(boolean checked);

    /** 开启或关闭选中状态 */
    @Override
    public abstract void setCheckMode(boolean checkMode);


    /**
     * 子View点击事件的默认实现
     * */
    public abstract void onItemClick();
    /**
     * 子View长按事件
     * @return true:把事件拦截下来
     * */
    public abstract boolean onItemLongClick();

    /**
     * An empty default, so subclasses that only show check state do not have to bind data.
     */
    @Override
    protected void bindData(T data){};
}
