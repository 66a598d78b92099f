package com.tellenix.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.util.tools.DensityUtils;

/**
 * Section title of the course home: icon, title and a separator line.
 */
public class DividerVideoFgtViewHolder extends BaseVideoViewHolder {
    private final TextView titleView;
    private final View lineView;
    private VideoHomePageBean.VideoDividerBean divider;

    public DividerVideoFgtViewHolder(View itemView, TextView titleView, View lineView) {
        super(itemView);
        this.titleView = titleView;
        this.lineView = lineView;
    }

    public static DividerVideoFgtViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        int padding = DensityUtils.dp2px(context, 10);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(padding, padding, padding, padding);
        title.setCompoundDrawablePadding(padding / 2);
        column.addView(title);
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        column.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return new DividerVideoFgtViewHolder(column, title, line);
    }

    public void setData(VideoHomePageBean.VideoDividerBean divider) {
        this.divider = divider;
    }

    @Override
    public void refresh() {
        if (divider != null) {
            titleView.setText(divider.getTitleRes());
            titleView.setCompoundDrawablesWithIntrinsicBounds(divider.getIconRes(), 0, 0, 0);
            lineView.setVisibility(divider.isNeedLine() ? View.VISIBLE : View.GONE);
        }
    }
}
