package com.tellenix.enumerate;

/**
 * 轮播广告链接的类型，链接写作 "类型:id"，网址则为 Web
 */
public enum BannerType {
    /**
     * 支付页面
     */
    PAYMENT,
    /**
     * 加入QQ群
     */
    QQGROUP,
    /**
     * 网页
     */
    Web,
    /**
     * 电子书
     */
    BOOK,
    /**
     * 新闻
     */
    INFO,
    /**
     * 视频课程
     */
    COURSE
}
