package com.tellenix.ui.listener;

/**
 * Long click on a list row, with the row's data item.
 */
public interface ItemLongClickListener {
    /** @return true if the long click was consumed */
    boolean onItemLongClick(Object data, int position, int viewType);
}
