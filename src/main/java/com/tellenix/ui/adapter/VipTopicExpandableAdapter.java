/*
 * Drives an expandable list of exams, each grouping its tests. Headers use
 * VIPTopicParentViewHolder and get the exam and its expanded state; child rows use
 * VipTopicChildrenViewHolder and get the exam, the test and whether it is the last child. Both
 * views reuse the holder tagged on a recycled view and build a new holder only when no view is
 * passed in.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.ui.viewholder.VIPTopicParentViewHolder;
import com.tellenix.ui.viewholder.VipTopicChildrenViewHolder;

import java.util.List;

public class VipTopicExpandableAdapter extends BaseExpandableListAdapter {

    private List<Exam> exams;

    /**
     * A raw List is stored as List<Exam> without checking; an element that is not an Exam throws
     * ClassCastException when getChild or getChildrenCount reads it.
     */
    public VipTopicExpandableAdapter(List exams) {
        this.exams = exams;
    }

    @Override
    public boolean hasStableIds() {
        // Child ids come from each test's id and group ids are positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Exam group = exams.get(groupPosition);
        return group.getTests().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Test child = (Test) getChild(groupPosition, childPosition);
        // The child id is the test's own id, not its position.
        return child.getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VipTopicChildrenViewHolder childrenViewHolder;
        if (convertView == null) {
            childrenViewHolder = new VipTopicChildrenViewHolder(parent.getContext());
            convertView = childrenViewHolder.getRootView();
            convertView.setTag(childrenViewHolder);
        } else {
            childrenViewHolder = (VipTopicChildrenViewHolder) convertView.getTag();
        }

        Test child = (Test) getChild(groupPosition, childPosition);
        // The exam is passed with the test so the row can use both.
        childrenViewHolder.setData(exams.get(groupPosition), child, isLastChild);
        childrenViewHolder.bindView();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each exam's test list must be non-null, or this throws.
        return exams.get(groupPosition).getTests().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return exams.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return exams.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is just the position, so moving an exam changes its id.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VIPTopicParentViewHolder parentViewHolder;
        if (convertView == null) {
            parentViewHolder = new VIPTopicParentViewHolder(parent.getContext());
            convertView = parentViewHolder.getRootView();
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (VIPTopicParentViewHolder) convertView.getTag();
        }

        // The header gets the whole exam plus the expanded flag, then bindView draws it.
        parentViewHolder.setData(exams.get(groupPosition), isExpanded);
        parentViewHolder.bindView();
        return convertView;
    }
}
