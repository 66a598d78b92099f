/*
 * Kinds of ad attached to a news detail page, each with the Chinese label that getDesc returns.
 */
package com.tellenix.enumerate;

/**
 * 新闻详情页附带的广告类型
 */
public enum AdType {
    /**
     * 广告图片
     */
    AD("推广"),
    /**
     * 推荐课程
     */
    COURSE("推荐课程");

    private final String desc;

    AdType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
