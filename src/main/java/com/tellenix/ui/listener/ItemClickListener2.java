package com.tellenix.ui.listener;

/**
 * Click on a list row, with the row's data item.
 */
public interface ItemClickListener2 {
    void onItemClick(Object data, int position, int viewType);
}
