/*
 * Enumerates the practice screens, pairing each with a numeric code and an Android string
 * resource; getStr looks up that resource through the given Context each time it is called, so the
 * label follows the current locale.
 */
package com.tellenix.enumerate;

import android.content.Context;

import com.sytatia.escode.R;

//"1,顺序练习	2,模拟考试 3,真题集锦	4,预测试题	5,错题重做 8，我的收藏
public enum PageSet {

    FreeTopic(1, R.string.chapter_practice),
    MockExam(2, R.string.practice_exams),
    HistoryTopic(3, R.string.calendar_years_exams),
    ForecastTopic(4, R.string.forecase_exams),
    MyWrongTopic(5, R.string.wrong_redo),
    MyCollection(8, R.string.myfavorite),
    MyNote(9, R.string.challenging_exercises),
    TopicRank(10, R.string.high_test),
    MyRank(11, R.string.my_ranking);


    /**
     * A fixed numeric code that does not depend on declaration order, so reordering the constants
     * leaves it unchanged.
     */
    private final int value;
    private final int stringId;

    PageSet(int value, int stringId) {
        this.value = value;
        this.stringId = stringId;
    }

    public String getStr(Context context) {
        return context.getResources().getString(stringId);
    }

    public int getStringId() {
        return stringId;
    }

    public int getValue() {
        return value;
    }
}
