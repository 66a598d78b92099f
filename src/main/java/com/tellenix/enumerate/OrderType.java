package com.tellenix.enumerate;

/**
 * 订单商品类型
 */
public enum OrderType {
    /**
     * Renaming a constant changes its name() and what valueOf accepts.
     */
    Book,
    CourseWare,
    /**
     * VIP 题库 (TopicPayActivity)
     */
    Vip
}
