package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tellenix.bean.CourseWareBean;
import com.sytatia.escode.R;

/**
 * 课件列表一章中的一节，一章的最后一节下面不画分隔线
 */
public class PptChildrenViewHolder extends BaseItemViewHolder<CourseWareBean.ListBean.ItemsBean> {

    private final TextView title;
    private final View divider;
    private CourseWareBean.ListBean.ItemsBean item;
    private boolean lastChild;

    public PptChildrenViewHolder(Context context) {
        super(context);
        title = (TextView) getItemView().findViewById(R.id.tv_title);
        divider = getItemView().findViewById(R.id.divider);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ppt_children;
    }

    public void setData(CourseWareBean.ListBean.ItemsBean item, boolean lastChild) {
        this.item = item;
        this.lastChild = lastChild;
    }

    @Override
    public void refresh() {
        if (item != null) {
            title.setText(item.getName());
            divider.setVisibility(lastChild ? View.GONE : View.VISIBLE);
        }
    }
}
