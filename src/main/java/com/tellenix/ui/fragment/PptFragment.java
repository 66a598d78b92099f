/*
 * Shows a course ware's chapters as an expandable list built in code with no group indicator. The
 * CourseWareBean is read from the arguments when the view is created. Tapping a section gathers
 * its chapter's full list of page urls and opens Browser2Activity at that section.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tellenix.bean.CourseWareBean;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.adapter.PptExpandableAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * 课件目录：按章展开，点一节在 Browser2Activity 中打开该章的课件页，从这一节开始
 */
public class PptFragment extends BaseFragment {

    private static final String ARG_COURSE_WARE = "courseWare";

    private CourseWareBean courseWare;

    public static PptFragment newInstance(CourseWareBean courseWare) {
        PptFragment fragment = new PptFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COURSE_WARE, courseWare);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here, so openChapter can rely on the field only after the view exists.
        courseWare = (CourseWareBean) getArguments().getSerializable(ARG_COURSE_WARE);
        ExpandableListView listView = new ExpandableListView(inflater.getContext());
        listView.setGroupIndicator(null);
        listView.setAdapter(new PptExpandableAdapter(courseWare.getList()));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks the click as handled.
                openChapter(groupPosition, childPosition);
                return true;
            }
        });
        return listView;
    }

    private void openChapter(int groupPosition, int childPosition) {
        CourseWareBean.ListBean group = courseWare.getList().get(groupPosition);
        ArrayList<String> pages = new ArrayList<>();
        for (CourseWareBean.ListBean.ItemsBean item : group.getItems()) {
            // Each url is the base path joined directly to the item's url. Items keep their order,
            // so the tapped child position matches the page's index: the third section opens at
            // index 2 of the chapter's list.
            pages.add(courseWare.getBasepath() + item.getUrl());
        }
        // The whole chapter is passed, so the browser can move across all of its sections starting
        // from the tapped one.
        Browser2Activity.start(getActivity(), new Browser2DoorBell(group.getName(), pages, childPosition));
    }
}
