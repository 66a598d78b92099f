/*
 * Lists the question-answering modes, each with a fixed numeric id; isExamMode is true for Exam
 * only, not for DailyTrainingTest.
 */
package com.tellenix.enumerate;

public enum TopicMode {
    Practice(1),//  练习模式
    Exam(2),// 测试模式
    DailyTrainingTest(3),//每日一训,测试模式
    DailyTrainingReview(4),//每日一训,回顾模式
    RedoWrong(5),//错题重做
    ReviewCollection(6),//收藏复习
    LookUpNotes(7),//查看笔记
    ViewRank(8),//查看排行
    DailyTrainingReviewWrongSet(9),//每日一训,回顾模式的错题集
    ExtractMode(10);

    private int id;

    TopicMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isExamMode() {
        return this == Exam;
    }
}
