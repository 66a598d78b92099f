/*
 * Holds the arguments of one topic page: its index and the page count, the skin, the question, the
 * chapter info and whether the options accept taps. The fields are set one by one through setters
 * after the no-argument constructor, so any field left unset stays null, 0 or false. isShowAnswer
 * reads its flag from the held TopicEntity, so the page sees the show-answer setting of whichever
 * entity it was given.
 */
package com.tellenix.bean.doorbell;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.SkinMode;

import java.io.Serializable;

/**
 * Arguments of one TopicCellFragment page.
 */
public class TopicFgtDoorBell implements Serializable {

    private int index;
    private int size;
    private SkinMode skinMode;
    private TopicEntity topicEntity;
    private ChaperInfoNew.ListBean topicInfo;
    /**
     * Stays false until setOptionesClickable(true) is called.
     */
    private boolean optionesClickable;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SkinMode getSkinMode() {
        return skinMode;
    }

    public void setSkinMode(SkinMode skinMode) {
        this.skinMode = skinMode;
    }

    public TopicEntity getTopicEntity() {
        return topicEntity;
    }

    public void setTopicEntity(TopicEntity topicEntity) {
        this.topicEntity = topicEntity;
    }

    public ChaperInfoNew.ListBean getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(ChaperInfoNew.ListBean topicInfo) {
        this.topicInfo = topicInfo;
    }

    public boolean isOptionesClickable() {
        return optionesClickable;
    }

    public void setOptionesClickable(boolean optionesClickable) {
        this.optionesClickable = optionesClickable;
    }

    /**
     * The page shows its answer panel when its topic is flagged to.
     */
    public boolean isShowAnswer() {
        // Returns false when no topic is set, instead of throwing.
        return topicEntity != null && topicEntity.isShowAnswer();
    }
}
