package com.tellenix.callback;

/**
 * Reports a selection change for the item at a position.
 */
public interface SelectionListener {
    /**
     *
     * @param position index of item
     * @param selected true if this item is selected
     */
    void onSelected(int position, boolean selected);
}
