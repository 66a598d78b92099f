package com.tellenix.ui.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.tellenix.bean.xml.Exam;
import com.sytatia.escode.R;

/**
 * Group row of a topic set list: the set's name.
 */
public class VIPTopicParentViewHolder extends PopupViewHolder {

    private Exam exam;
    private boolean isExpanded;

    public VIPTopicParentViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_viptopic_parent;
    }

    public void setData(Exam exam, boolean isExpanded) {
        this.exam = exam;
        this.isExpanded = isExpanded;
    }

    @Override
    public void bindView() {
        ((TextView) getItemView()).setText(exam.getName());
    }
}
