/*
 * Builds a two-level course list for an expandable list view. Each group is a CourseBean from
 * data.getList(), and its children are that course's catalogs. Group and child rows reuse recycled
 * views by storing their holder in the view tag, then set data and call refresh. Ids are plain
 * positions, so a child id is unique only within its group.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.MyCourseAtyBean;
import com.tellenix.ui.viewholder.MyCourseChildViewHolder;
import com.tellenix.ui.viewholder.MyCourseParentViewHolder;

/**
 * 我的课程适配器
 */
public class MyCourseExpandableAdapter extends BaseExpandableAdapter {

    private MyCourseAtyBean data;

    public MyCourseExpandableAdapter(MyCourseAtyBean data) {
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes data and the course's catalog list are both non-null.
        return data.getList().get(groupPosition).getCatalogs().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyCourseChildViewHolder holder;
        if (convertView == null) {
            holder = new MyCourseChildViewHolder(parent.getContext());
            convertView = holder.getContentView();
            // The holder kept in the tag lets a recycled convertView be rebound without building a
            // new holder.
            convertView.setTag(holder);
        } else
            holder = (MyCourseChildViewHolder) convertView.getTag();
        MyCourseAtyBean.CourseBean.CatalogsBean children = (MyCourseAtyBean.CourseBean.CatalogsBean) getChild
                (groupPosition, childPosition);
        // Each child row receives the price of its parent course as well as its own catalog entry.
        holder.setData(((MyCourseAtyBean.CourseBean) getGroup(groupPosition)).getPrice(), children, isLastChild);
        holder.refresh();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.getList().get(groupPosition).getCatalogs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.getList().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 when data is null. Every other method reads data without that check and relies
        // on getGroupCount having returned a positive count first.
        return data == null || data.getList().isEmpty() ? 0 : data.getList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyCourseParentViewHolder holder;
        if (convertView == null) {
            holder = new MyCourseParentViewHolder(parent.getContext());
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else
            holder = (MyCourseParentViewHolder) convertView.getTag();
        MyCourseAtyBean.CourseBean group = (MyCourseAtyBean.CourseBean) getGroup(groupPosition);
        // The last flag is true only for the first group; both other arguments are passed as null.
        holder.setData(group.getPrice(), null, null, groupPosition == 0);
        holder.refresh();
        return convertView;
    }

}
