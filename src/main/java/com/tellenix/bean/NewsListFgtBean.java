/*
 * Holds one page of a news channel that objectFromData parses from server JSON with Gson. The page
 * is a base path plus a list of news items.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个新闻频道的一页新闻
 */
public class NewsListFgtBean {

    private String basepath;
    /**
     * Starts as an empty list. Gson builds this type through its no-argument constructor, so the
     * list stays empty when the JSON has no list key.
     */
    private List<NewsFgtBean.NewsItemBean> list = new ArrayList<>();

    public static NewsListFgtBean objectFromData(String str) {
        return new Gson().fromJson(str, NewsListFgtBean.class);
    }

    public String getBasepath() {
        return basepath;
    }

    public List<NewsFgtBean.NewsItemBean> getList() {
        return list;
    }
}
