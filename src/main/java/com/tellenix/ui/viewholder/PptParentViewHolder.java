package com.tellenix.ui.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.bean.CourseWareBean;
import com.sytatia.escode.R;

/**
 * 课件列表的一章，展开时箭头朝下
 */
public class PptParentViewHolder extends BaseItemViewHolder<CourseWareBean.ListBean> {

    private final TextView title;
    private final ImageView arrow;
    private CourseWareBean.ListBean group;
    private boolean expanded;

    public PptParentViewHolder(Context context) {
        super(context);
        title = (TextView) getItemView().findViewById(R.id.tv_title);
        arrow = (ImageView) getItemView().findViewById(R.id.iv_arrow);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ppt_parent;
    }

    public void setData(CourseWareBean.ListBean group, boolean expanded) {
        this.group = group;
        this.expanded = expanded;
    }

    @Override
    public void refresh() {
        if (group != null) {
            title.setText(group.getName());
            arrow.setRotation(expanded ? 90 : 0);
        }
    }
}
