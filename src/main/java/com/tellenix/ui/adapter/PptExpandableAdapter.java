/*
 * Builds a two-level courseware list for an ExpandableListView. Each group is a ListBean, and its
 * children are the items that ListBean holds. Views are recycled by keeping the holder in the view
 * tag, and each row is rebound and refreshed on every call. Group ids equal the group position and
 * child ids equal the child position.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.bean.CourseWareBean;
import com.tellenix.ui.viewholder.PptChildrenViewHolder;
import com.tellenix.ui.viewholder.PptParentViewHolder;

import java.util.List;

/**
 * 我的课程PPT适配器
 */
public class PptExpandableAdapter extends BaseExpandableListAdapter {

    private List<CourseWareBean.ListBean> groups;

    public PptExpandableAdapter(List<CourseWareBean.ListBean> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes the group's items list is non-null.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids, while the ids returned are positions, so they depend on the current
        // list order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is stored in the view tag, so a recycled convertView gets back its holder
        // without building a new one.
        PptParentViewHolder holder = null;
        if (convertView == null) {
            holder = new PptParentViewHolder(parent.getContext());
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else
            holder = (PptParentViewHolder) convertView.getTag();
        // isExpanded is passed so the group row can show whether it is open.
        holder.setData(groups.get(groupPosition), isExpanded);
        holder.refresh();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PptChildrenViewHolder holder = null;
        if (convertView == null) {
            holder = new PptChildrenViewHolder(parent.getContext());
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else
            holder = (PptChildrenViewHolder) convertView.getTag();
        // getChild returns Object, so the cast relies on groups holding ItemsBean children.
        holder.setData((CourseWareBean.ListBean.ItemsBean) getChild(groupPosition,
                childPosition), isLastChild);
        holder.refresh();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
