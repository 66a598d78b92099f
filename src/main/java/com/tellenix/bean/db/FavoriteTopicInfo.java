/*
 * Holds one locally kept favourite or noted question: its id, its main text and the user's note,
 * as plain getters and setters. TopicEntity.getMainTestItem supplies the main text kept here.
 */
package com.tellenix.bean.db;

import com.tellenix.bean.God;

/**
 * 本地收藏/笔记的一条题目
 */
public class FavoriteTopicInfo extends God {
    /**
     * The id is a String here, while MyContentInfo.testid is an int, so moving an id between the
     * two needs a conversion.
     */
    private String testID;
    private String mainitem;
    private String testnote;

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getMainitem() {
        return mainitem;
    }

    public void setMainitem(String mainitem) {
        this.mainitem = mainitem;
    }

    public String getTestnote() {
        return testnote;
    }

    public void setTestnote(String testnote) {
        this.testnote = testnote;
    }
}
