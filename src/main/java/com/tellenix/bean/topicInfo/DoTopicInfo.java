/*
 * Base record of progress through a list of topics: current position, total, correct and
 * unanswered counts, elapsed time and a timestamp. calclateTopicCountInfo rebuilds the three
 * counts from the topic list, getScore turns them into a percentage, and getSafePosition keeps the
 * position inside the list. objectFromData parses JSON as HasChapterTopicInfo.
 */
package com.tellenix.bean.topicInfo;

import android.text.TextUtils;

import com.tellenix.bean.God;
import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicType;
import com.tellenix.util.ListUtils;

import java.util.List;

/**
 * 用来记录做题信息，比如位置(mPosition) ，正确的数量(mCorrectCount) ，
 * 未作答数量(mNotAnswerCount) ，总题目数量(mTopicCount) ，耗费的时间(mElapsedTime) ，时间戳(timeStamp)
 */

public abstract class DoTopicInfo extends God {

    public static DoTopicInfo objectFromData(String str) {
        // Parsing goes through HasChapterTopicInfo, so the result is a HasChapterTopicInfo, never
        // a DailyTrainingInfo or other subclass.
        return HasChapterTopicInfo.objectFromData(str);
    }

    protected int mPosition;// 从0开始
    protected int mTopicCount;// 总题数量
    protected int mCorrectCount;// 正确数量
    protected int mNotAnswerCount;// 未作答数量
    protected long mElapsedTime;

    protected long timeStamp;

    public DoTopicInfo() {
    }

    /**
     * 统计总题数、正确数量和未作答数量
     */
    public void calclateTopicCountInfo(List<TopicEntity> topicEntityList) {

        // The counts are reset before the loop, so calling this again on the same list gives the
        // same result instead of adding to the old counts.
        mTopicCount = topicEntityList.size();
        mCorrectCount = 0;
        mNotAnswerCount = 0;

        for (TopicEntity entity : topicEntityList) {
            String userAnswer = entity.getUserAnswer();

            // Analysis topics count as correct whether or not they were answered, and are never
            // counted as unanswered.
            if (entity.getType() == TopicType.Analysis) {
                mCorrectCount++;
            } else {
                if (TextUtils.isEmpty(userAnswer)) {
                    mNotAnswerCount++;
                } else {
                    switch (entity.getType()) {
                        case MultipleChoices:
                            if (TextUtils.equals(userAnswer, entity.getRightAnswer()))
                                mCorrectCount++;

                            break;

                        case TrueOrFalse:
                            if (TextUtils.equals(userAnswer, entity.getRightAnswer()))
                                mCorrectCount++;

                            break;
                        case A3A4:
                        // Answered topics of these composite types add to neither count, so
                        // correct plus unanswered can be less than the total.
                        case Cooperate:
                        case Mix:

                            break;
                        case Analysis://分析题计为正确
                            mCorrectCount++;
                            break;
                        default:
                            // Other types are correct only when the answer string equals the right
                            // answer exactly, character for character.
                            if (TextUtils.equals(userAnswer, entity.getRightAnswer()))
                                mCorrectCount++;
                            break;

                    }
                }

            }
        }


    }

    public int getCorrectCount() {
        return mCorrectCount;
    }

    public long getElapsedTime() {
        return mElapsedTime;
    }

    public int getNotAnswerCount() {
        return mNotAnswerCount;
    }

    public int getPosition() {
        return mPosition;
    }

    /** The score: right answers of all the questions, in percent. */
    public int getScore() {
        // Integer division truncates: 7 correct out of 9 gives 700 / 9 = 77. With no topics the
        // score is 0 instead of a division by zero.
        return mTopicCount == 0 ? 0 : mCorrectCount * 100 / mTopicCount;
    }



    /**
     * 获得安全的位置
     */
    public int getSafePosition(List<TopicEntity> mList) {
        if (ListUtils.isEmpty(mList)) {
            return 0;
        } else {
            int size = mList.size();
            // A position past the end is clamped to the last index and written back, so with 5
            // topics a position of 8 becomes 4. An empty list returns 0 and leaves mPosition
            // unchanged.
            mPosition = Math.min(mPosition, size - 1);
            return mPosition;
        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTopicCount() {
        return mTopicCount;
    }

    public void setCorrectCount(int correctCount) {
        mCorrectCount = correctCount;
    }

    public void setElapsedTime(long elapsedTime) {
        mElapsedTime = elapsedTime;
    }

    public void setNotAnswerCount(int notAnswerCount) {
        mNotAnswerCount = notAnswerCount;
    }

    @SuppressWarnings("unused")
    public DoTopicInfo setPosition(int position) {
        mPosition = position;
        return this;
    }

    public DoTopicInfo setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public void setTopicCount(int topicCount) {
        mTopicCount = topicCount;
    }

    /**
     *
     * 一些做题后就不需要更新的boolean字段设置，内部实现也可以调用时传参
     *
     */
    public interface NeedSubmitAnswer {
        boolean isHasSubmit();
        void setHasSubmit(boolean hasSubmit);
    }
}
