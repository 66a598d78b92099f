package com.tellenix.bean;

import android.content.Context;

import com.tellenix.bean.xml.Exam;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.global.EverStarApplication;

import java.io.Serializable;

/**
 * What the user may do with a question set: open (Default, Free, Taste, VIP) or locked until it is
 * shared (Share) or bought (Pay).
 */
public class TopicRole implements Serializable {
    /**
     * Shares of a set that unlock it.
     */
    public static final int UNLOCK_SHARE_COUNT = 3;

    /**
     * obtainRole sets neither message nor tipicSetId, so they stay null and 0 until set.
     */
    private TopicRoleType topicRoleType;
    private String message;
    private int tipicSetId;

    public TopicRole(TopicRoleType topicRoleType) {
        this.topicRoleType = topicRoleType;
    }

    /**
     * A VIP user may open every set; otherwise the set's own role, where a set shared often enough
     * counts as free.
     */
    public static TopicRole obtainRole(Context context, Exam exam) {
        // Both exam and the static EverStarApplication.userInfo must be non-null here, or this
        // throws NullPointerException.
        TopicRoleType type = TopicRoleType.convertTopicRole(exam.getRole());
        // VIP overrides the set's own role, even Pay.
        if (EverStarApplication.userInfo.isVip()) {
            type = TopicRoleType.VIP;
        } else if (type == TopicRoleType.Share
                && TopicRoleType.getShareCountInsp(context, exam.getId()) >= UNLOCK_SHARE_COUNT) {
            type = TopicRoleType.Free;
        }
        return new TopicRole(type);
    }

    /**
     * Only these two roles lock a set. Any other TopicRoleType counts as open unless it is added
     * here.
     */
    public boolean isLocked() {
        return topicRoleType == TopicRoleType.Share || topicRoleType == TopicRoleType.Pay;
    }

    public TopicRoleType getTopicRoleType() {
        return topicRoleType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTipicSetId() {
        return tipicSetId;
    }

    public void setTipicSetId(int tipicSetId) {
        this.tipicSetId = tipicSetId;
    }
}
