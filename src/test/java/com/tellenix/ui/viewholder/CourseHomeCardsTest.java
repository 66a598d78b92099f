/*
 * Checks that a VideoHomeAdapter card bound to a second item shows only that item. One adapter is
 * built over two items parsed with Gson, and one view holder is created and bound to position 0
 * and then to 1, as a recycled card would be. Each test then reads a view the first binding could
 * have left wrong.
 */
package com.tellenix.ui.viewholder;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatia.escode.R;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.ui.adapter.VideoHomeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The course home's cards when the list hands a card on to another course.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeCardsTest {

    /** A card of the given type bound to the first item, then to the second. */
    private static View rebound(Class<? extends VideoHomePageBean.BaseVideoHomeItemBeanDef> type, String first, String second, int viewType) {
        ArrayList<VideoHomePageBean.BaseVideoHomeItemBeanDef> items = new ArrayList<>();
        // Gson fills the bean class given as type, so one helper serves both card kinds.
        items.add(new Gson().fromJson(first, type));
        items.add(new Gson().fromJson(second, type));
        VideoHomeAdapter adapter = new VideoHomeAdapter(items, "http://www.studyhub.example");
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The RecyclerView only serves as the parent for inflating the card; it is never laid out.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, viewType);
        adapter.onBindViewHolder(card, 0);
        // The same holder is bound again, so any view the binding does not reset still shows item
        // 0.
        adapter.onBindViewHolder(card, 1);
        return card.itemView;
    }

    @Test
    public void aCardOfAFreeCourseShowsThePriceOfThePricedCourseItTakesNext() {
        // Item 0 is free (price 0) and item 1 costs 298 with discount 80; the card must show the
        // price again after a free course.
        View card = rebound(VideoHomePageBean.PricesBean.class, "{\"id\":203,\"name\":\"免费公开课\",\"price\":0}",
                "{\"id\":201,\"name\":\"房地产经济专业知识与实务精讲班\",\"price\":298,\"discount\":80}", VideoHomeAdapter.TYPE_NORMAL);
        TextView price = (TextView) card.findViewById(R.id.tv_current_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The current price is the plain 298, written as a double with one decimal.
        assertEquals("￥298.0", price.getText().toString());
    }

    @Test
    public void aBoughtCourseWithoutCatalogsShowsNoneOfThePreviousCourse() {
        View card = rebound(VideoHomePageBean.VipsBean.class,
                "{\"price\":{\"id\":201,\"name\":\"房地产经济专业知识与实务精讲班\"},\"catalogs\":[{\"parentId\":2011,"
                        + "\"parentName\":\"第一部分 房地产经济基础\"}]}",
                "{\"price\":{\"id\":202,\"name\":\"经济基础知识精讲班\"},\"catalogs\":[]}", VideoHomeAdapter.TYPE_VIP);
        // Item 0 has one catalog and item 1 has none, so the container must be emptied rather than
        // keep the earlier child.
        assertEquals(0, ((ViewGroup) card.findViewById(R.id.ll_childernview_container)).getChildCount());
    }
}
