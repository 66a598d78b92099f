/*
 * Carries a news item and the base url that its relative addresses resolve against. Both are fixed
 * at construction, and the class is Serializable so it can travel in an Intent to the news detail
 * page.
 */
package com.tellenix.bean.doorbell;

import com.tellenix.bean.NewsFgtBean;

import java.io.Serializable;

/**
 * 打开新闻详情：新闻条目与其相对地址的基准
 */
public class NewsDetailDoorBell implements Serializable {

    private final String baseUrl;
    private final NewsFgtBean.NewsItemBean newsItem;

    public NewsDetailDoorBell(String baseUrl, NewsFgtBean.NewsItemBean newsItem) {
        this.baseUrl = baseUrl;
        this.newsItem = newsItem;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public NewsFgtBean.NewsItemBean getNewsItem() {
        return newsItem;
    }
}
