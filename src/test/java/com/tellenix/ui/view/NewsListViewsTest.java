/*
 * Checks the news tab's headline view and the list divider decoration. Headlines are parsed from
 * JSON and set twice on a HeadLine view, and the test counts the flipper's children. The divider
 * is checked by laying out a horizontal RecyclerView of fixed-size rows and reading where the
 * second row starts.
 */
package com.tellenix.ui.view;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.sytatia.escode.R;
import com.tellenix.bean.NewsFgtBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Views of the news tab and lists: headlines and list dividers.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListViewsTest {

    @Test
    public void headlinesSetAgainReplaceTheEarlierOnes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // objectFromData parses the JSON into a NewsFgtBean; its headline array gives two
        // headlines here.
        List<NewsFgtBean.HeadlineBean> headlines = NewsFgtBean.objectFromData("{\"headline\":["
                + "{\"id\":101,\"title\":\"2017年中级经济师考试报名时间公布\"},{\"id\":102,\"title\":\"考试大纲发布\"}]}").getHeadline();
        HeadLine headLine = new HeadLine(activity);
        headLine.setHeadlines(headlines, "http://www.studyhub.example");
        // The same two headlines set a second time must leave 2 flipper children, not 4, so each
        // call has to drop the earlier views.
        headLine.setHeadlines(headlines, "http://www.studyhub.example");
        assertEquals(2, ((ViewFlipper) headLine.findViewById(R.id.view_flipper)).getChildCount());
    }

    @Test
    public void aVerticalDividerTakesItsRoomBesideTheRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Rows run horizontally while the decoration is set vertical with size 4, so its room goes
        // beside each row.
        list.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 4, Color.GRAY));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 x 40, matching the list's height below.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // 480 px is wide enough for both rows: 100 + 4 + 100 + 4 = 208.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40);
        // the second row starts after the first row's right divider
        assertEquals(104, list.getChildAt(1).getLeft());
    }
}
