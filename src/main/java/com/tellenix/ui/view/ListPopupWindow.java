/*
 * Shows a list of strings in a focusable wrap-content popup, with each row inflated from
 * item_popup_menu_sample into its textview and rows separated by 1 px dividers. The inner
 * WrapContentListView measures every adapter row and forces its own width to the widest row plus
 * padding. Callers construct the popup, optionally set a click listener, then call showAtToolbar.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytatia.escode.R;

import java.util.List;

/**
 * 以列表形式显示字符串条目的弹窗
 */
public class ListPopupWindow extends PopupWindow {

    private List<String> items;
    private ListView listView;
    protected final Context context;

    public ListPopupWindow(Context context, List<String> items) {
        super(context);
        this.context = context;
        // The list is handed to the ArrayAdapter in setup; later changes to it are not announced
        // to the adapter here.
        this.items = items;
        setup();
    }

    private void setup() {
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The adapter is set on this view in setup before it becomes content, so its measuring
        // step always has an adapter.
        listView = new WrapContentListView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,
                R.layout.item_popup_menu_sample, R.id.textview, items);
        listView.setAdapter(arrayAdapter);
        listView.setDivider(new ColorDrawable(0xFF7A7D7F));
        listView.setDividerHeight(1);
        setBackgroundDrawable(listView.getResources().getDrawable(R.drawable.bg_menu_pop));
        setContentView(listView);
    }

    public ListPopupWindow setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
        return this;
    }

    public void showAtToolbar(Toolbar toolbar) {
        // Placed from the top-right corner of the toolbar's window, 27 px in from the right and
        // 200 px down.
        showAtLocation(toolbar, Gravity.RIGHT | Gravity.TOP, 27, 200);
    }

    public class WrapContentListView extends ListView {

        public WrapContentListView(Context context) {
            super(context);
        }

        /**
         * Reuses one convertView across rows to avoid inflating each one; an empty adapter returns
         * 0.
         */
        private int getMaxWidthOfChildren() {
            int maxWidth = 0;
            View view = null;
            for (int i = 0, count = getAdapter().getCount(); i < count; i++) {
                view = getAdapter().getView(i, view, this);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural width.
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth) {
                    maxWidth = view.getMeasuredWidth();
                }
            }
            return maxWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Only the width is forced to EXACTLY; the height spec passes through. For example, a
            // widest row of 180 with padding 8 and 8 gives 196.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }
}
