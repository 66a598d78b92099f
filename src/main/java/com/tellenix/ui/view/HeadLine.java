/*
 * Shows a list of headlines in a ViewFlipper inflated from the headline layout, one item view per
 * headline holding its title and description. setHeadlines replaces the stored list and the
 * flipper's children together, so flipper child i shows headlines.get(i). A click anywhere on the
 * view passes the headline at the flipper's displayed index to the registered listener. An empty
 * list sets the view to GONE.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tellenix.bean.NewsFgtBean.HeadlineBean;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class HeadLine extends LinearLayout implements View.OnClickListener {

    private List<HeadlineBean> headlines = new ArrayList<>();
    private String category;
    private HeadLineClickListener clickListener;

    private ViewFlipper viewFlipper;

    public HeadLine(Context context) {
        this(context,null);
    }

    public HeadLine(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HeadLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root makes the layout's views children of this LinearLayout.
        View view = View.inflate(getContext(), R.layout.headline, this);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        setOnClickListener(this);
    }

    private void addHeadlineViews(){
        for (int i = 0; i < headlines.size(); i++) {
            HeadlineBean headline = headlines.get(i);
            View view = View.inflate(getContext(), R.layout.item_head_line_content, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title1);
            TextView desc = (TextView) view.findViewById(R.id.tv_desc1);
            title.setText(headline.getTitle());
            // An empty description is replaced by the title on the bean itself. The list holds the
            // caller's references, so the caller's object changes too.
            if(TextUtils.isEmpty(headline.getDescription())) {
                headline.setDescription(headline.getTitle());
            }
            desc.setText(headline.getDescription());
            // Views are added in list order, which the index lookup in onClick relies on.
            viewFlipper.addView(view, ListUtils.createLayoutParams());
        }
    }

    public void setHeadlines(List<HeadlineBean> headlines, String category){
        // Headlines replace those of an earlier call. A null list throws here from addAll.
        this.headlines.clear();
        this.headlines.addAll(headlines);
        viewFlipper.removeAllViews();
        this.category = category;

        if(ListUtils.isEmpty(this.headlines)){
            setVisibility(View.GONE);
        }else {
            addHeadlineViews();
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        // The displayed child index equals the list index because setHeadlines rebuilds both in
        // the same order.
        int displayedChild = viewFlipper.getDisplayedChild();
        HeadlineBean headlineBean = headlines.get(displayedChild);
        if(headlineBean!=null){
            clickListener.onHeadlineClick(headlineBean);
        }
    }

    public void setOnHeadLineClickListener(HeadLineClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HeadLineClickListener{
        void onHeadlineClick(HeadlineBean headline);
    }
}
