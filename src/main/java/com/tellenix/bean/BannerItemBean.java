/*
 * Serializable banner item. Its setters return this, so an item can be built in one chained
 * expression.
 */
package com.tellenix.bean;

import java.io.Serializable;

/**
 * 一条轮播广告。link 为网址，或 "类型:id" (类型为 BannerType 的名字)
 */
public class BannerItemBean implements Serializable {

    private int id;
    private String adpic;
    private String title;
    private String link;
    private String imgBaseUrl;

    public int getId() {
        return id;
    }

    public BannerItemBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getAdpic() {
        return adpic;
    }

    public BannerItemBean setAdpic(String adpic) {
        this.adpic = adpic;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BannerItemBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getLink() {
        return link;
    }

    public BannerItemBean setLink(String link) {
        this.link = link;
        return this;
    }

    public String getImgBaseUrl() {
        return imgBaseUrl;
    }

    /**
     * Unlike the other setters this returns nothing, so it ends a chain. The base URL is kept on
     * the item itself, apart from AdsBean's basepath.
     */
    public void setImgBaseUrl(String imgBaseUrl) {
        this.imgBaseUrl = imgBaseUrl;
    }
}
