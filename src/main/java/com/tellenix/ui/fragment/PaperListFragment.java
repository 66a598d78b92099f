package com.tellenix.ui.fragment;

import android.graphics.Point;

import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.bean.xml.Test;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;

/**
 * The papers (mock exams, past and forecast papers) and the user's wrong topics, favourites and
 * notes by paper; a paper opens in the mode of the page set.
 */
public class PaperListFragment extends FreeTopicFragment {

    /**
     * As in FreeTopicFragment, point reopens the list at the chapter given.
     */
    public static PaperListFragment newInstance(PageSet pageSet, Point point) {
        return withArguments(new PaperListFragment(), pageSet, point);
    }

    /**
     * Wrong topics, favourites and notes are listed by chapter, the papers by paper.
     */
    @Override
    protected boolean isFreeTopic() {
        return pageSet == PageSet.MyWrongTopic || pageSet == PageSet.MyCollection || pageSet == PageSet.MyNote;
    }

    @Override
    protected BaseTopicDoorBell createDoorBell(Test test) {
        // The personal lists open the chapter's stored topics in their own modes. Any other page
        // set opens the paper as an exam under that set.
        switch (pageSet) {
            case MyWrongTopic:
                return new SeekPstAndChSourceTDoorBell(TopicMode.RedoWrong, 0, test.getId() + "");
            case MyCollection:
                return new SeekPstAndChSourceTDoorBell(TopicMode.ReviewCollection, 0, test.getId() + "");
            case MyNote:
                return new SeekPstAndChSourceTDoorBell(TopicMode.LookUpNotes, 0, test.getId() + "");
            default:
                return new HasChapterTopicDoorBell(test.getId(), test.getName(), pageSet, TopicMode.Exam);
        }
    }
}
