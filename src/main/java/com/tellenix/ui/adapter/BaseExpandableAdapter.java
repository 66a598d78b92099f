package com.tellenix.ui.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * Base of the app's expandable list adapters: ids are positions (not stable) and every child can
 * be selected, unless a subclass says otherwise.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so the list cannot follow an item that moves between data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
