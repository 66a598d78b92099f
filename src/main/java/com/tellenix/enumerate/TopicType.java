/*
 * Question types, each with the Chinese display name that getDesc returns.
 */
package com.tellenix.enumerate;

/**
 * 题型；题库 Question 表的 type 列存的是常量名
 */
public enum TopicType {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    SingleChoice("单选题"),
    MultipleChoices("多选题"),
    TrueOrFalse("判断题"),
    A3A4("A3/A4型题"),
    Cooperate("配伍题"),
    Mix("综合题"),
    Analysis("案例分析题");

    private final String desc;

    TopicType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
