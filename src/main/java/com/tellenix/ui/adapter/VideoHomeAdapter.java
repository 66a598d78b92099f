/*
 * Renders the video home page as a mixed RecyclerView list. Each item reports its own view type
 * through retrurnType, and that one number picks both the holder class to create and the bean
 * subclass to cast to when binding. The five types map to audition, normal, VIP, divider and book
 * holders, and any other type gets a normal holder. Binding passes the category given at
 * construction to every row type except divider, then calls bindView.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tellenix.bean.ProductBean;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.ui.viewholder.AuditionVideoFgtViewHolder;
import com.tellenix.ui.viewholder.BookVideoFgtViewHolder;
import com.tellenix.ui.viewholder.DividerVideoFgtViewHolder;
import com.tellenix.ui.viewholder.NormalVideoFgtViewHolder;
import com.tellenix.ui.viewholder.RecyclerBaseViewHolder;
import com.tellenix.ui.viewholder.VipVideoFgtViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class VideoHomeAdapter extends BaseRecyclerAdapter {

    /**
     * These values must match what each bean's retrurnType returns, since both switches below
     * branch on them.
     */
    public static final int TYPE_AUDITION = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_VIP = 2;
    public static final int TYPE_DIVIDER = 3;
    public static final int TYPE_BOOK = 4;

    /**
     * A null list shows zero rows.
     */
    private ArrayList<VideoHomePageBean.BaseVideoHomeItemBeanDef> items;
    private String category;

    public VideoHomeAdapter(ArrayList<VideoHomePageBean.BaseVideoHomeItemBeanDef> items, String category) {
        this.items = items;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Asks the item itself, so items must be non-null whenever a position is requested; the
        // same value drives both create and bind.
        return items.get(position).retrurnType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((RecyclerBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Each case builds its holder through that holder's static create; e.g. type 7 falls to
     * default and gets a NormalVideoFgtViewHolder.
     */
    public RecyclerBaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        RecyclerBaseViewHolder viewHolder;
        switch (viewType) {
            case VideoHomeAdapter.TYPE_AUDITION:
                viewHolder = AuditionVideoFgtViewHolder.create(parent);
                break;
            case VideoHomeAdapter.TYPE_VIP:
                viewHolder = VipVideoFgtViewHolder.create(parent);
                break;
            case VideoHomeAdapter.TYPE_DIVIDER:
                viewHolder = DividerVideoFgtViewHolder.create(parent);
                break;
            case VideoHomeAdapter.TYPE_BOOK:
                viewHolder = BookVideoFgtViewHolder.create(parent);
                break;
            case VideoHomeAdapter.TYPE_NORMAL:
            default:
                viewHolder = NormalVideoFgtViewHolder.create(parent);
        }
        return viewHolder;
    }

    public void bindItemHolder(RecyclerBaseViewHolder holder, int position) {
        VideoHomePageBean.BaseVideoHomeItemBeanDef item = items.get(position);
        // The type is read again here, not from the holder. This switch has no default, so a row
        // whose type fell to the normal holder at creation, e.g. type 7, is not filled in.
        switch (getItemViewType(position)) {
            case VideoHomeAdapter.TYPE_AUDITION:
                AuditionVideoFgtViewHolder auditionVideoFgtViewHolder = (AuditionVideoFgtViewHolder) holder;
                // An audition item must be a ProductBean or the cast throws; this holder takes
                // category first, unlike the normal and book holders.
                auditionVideoFgtViewHolder.setData(category, (ProductBean) item);
                auditionVideoFgtViewHolder.bindView();
                break;
            case VideoHomeAdapter.TYPE_NORMAL:
                NormalVideoFgtViewHolder normalVideoFgtViewHolder = (NormalVideoFgtViewHolder) holder;
                normalVideoFgtViewHolder.setData((VideoHomePageBean.PricesBean) item, category);
                normalVideoFgtViewHolder.bindView();
                break;
            case VideoHomeAdapter.TYPE_VIP:
                VipVideoFgtViewHolder vipVideoFgtViewHolder = (VipVideoFgtViewHolder) holder;
                // The VIP holder is filled through bindData with the category and a fixed third
                // argument of 0.
                vipVideoFgtViewHolder.bindData((VideoHomePageBean.VipsBean) item, category, 0);
                vipVideoFgtViewHolder.bindView();
                break;
            case VideoHomeAdapter.TYPE_DIVIDER:
                DividerVideoFgtViewHolder dividerVideoFgtViewHolder = (DividerVideoFgtViewHolder) holder;
                // Divider rows get only the bean, no category.
                dividerVideoFgtViewHolder.setData((VideoHomePageBean.VideoDividerBean) item);
                dividerVideoFgtViewHolder.bindView();
                break;
            case VideoHomeAdapter.TYPE_BOOK:
                BookVideoFgtViewHolder bookVideoFgtViewHolder = (BookVideoFgtViewHolder) holder;
                bookVideoFgtViewHolder.setData((VideoHomePageBean.BooksBean) item, category);
                bookVideoFgtViewHolder.bindView();
                break;
        }
    }

    /**
     * SOURCE retention keeps this annotation only in source; it is dropped from the compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoItemType {
    }
}
