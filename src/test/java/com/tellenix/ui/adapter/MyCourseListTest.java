/*
 * Builds MyCourseExpandableAdapter from JSON parsed by MyCourseAtyBean.objectFromData, then checks
 * the group view and a child view it inflates.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.MyCourseAtyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * My courses: a course's header and its catalog rows show that course.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseListTest {

    @Test
    public void courseHeaderAndCatalogRowsShowTheCourse() {
        // One course (price id 201, clickNum 1286) with two catalog parts, 2011 and 2012.
        MyCourseExpandableAdapter adapter = new MyCourseExpandableAdapter(MyCourseAtyBean.objectFromData(
                "{\"list\":[{\"price\":{\"id\":201,\"name\":\"房地产经济专业知识与实务精讲班\",\"price\":298,"
                        + "\"memo\":\"教材精讲\",\"clickNum\":1286},\"catalogs\":[{\"parentId\":2011,"
                        + "\"parentName\":\"第一部分 房地产经济基础\"},{\"parentId\":2012,\"parentName\":\"第二部分 房地产市场\"}]}]}"));
        // The parent gets an activity context so the adapter's layouts can inflate.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        View header = adapter.getGroupView(0, true, null, parent);
        assertEquals("房地产经济专业知识与实务精讲班", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        // The header's count line is clickNum followed by "人正在学习" (people studying): 1286 here.
        assertEquals("1286人正在学习", ((TextView) header.findViewById(R.id.tv_hour_count)).getText().toString());
        // Child 1 is the second catalog part; its divider must be visible.
        View row = adapter.getChildView(0, 1, true, null, parent);
        assertEquals("第二部分 房地产市场", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.divider_solider).getVisibility());
    }
}
