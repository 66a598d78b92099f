/*
 * Receives clicks and long clicks on answer options, and changes of a topic's role at a given
 * topic and option position.
 */
package com.tellenix.callback;

import android.view.View;

import com.tellenix.bean.TopicRole;

public interface TopicRoleListener {
    void onItemClick(boolean onlyOneAnswer, int position, View answerSheetView, View optionLayout);
    void onItemLongClick(boolean onlyOneAnswer, boolean b, View vi, int position);
    void onRoleChanged(TopicRole role, int topicPosition, int optionPosition);
}
