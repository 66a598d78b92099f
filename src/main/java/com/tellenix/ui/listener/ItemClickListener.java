package com.tellenix.ui.listener;

/**
 * Click and long click on a list row, by adapter position and view type.
 */
public interface ItemClickListener {
    /** @return true if the click was handled, so the row's own handling is skipped */
    boolean onItemClick(int position, int viewType);

    /** @return true if the long click was consumed */
    boolean onItemLongClick(int position, int viewType);
}
