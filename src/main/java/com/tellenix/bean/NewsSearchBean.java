/*
 * Holds one page of news search results: a base path and a list of items of the same type that the
 * channel pages use.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 新闻搜索结果的一页
 */
public class NewsSearchBean {

    private String basepath;
    private List<NewsFgtBean.NewsItemBean> list;

    public String getBasepath() {
        return basepath;
    }

    public List<NewsFgtBean.NewsItemBean> getList() {
        return list;
    }
}
