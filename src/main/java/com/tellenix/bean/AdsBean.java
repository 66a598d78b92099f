/*
 * Serializable holder for the banner items and the base path their images are resolved against.
 * list stays null if it is never set.
 */
package com.tellenix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 轮播广告：图片相对于 basepath
 */
public class AdsBean implements Serializable {

    private String basepath;
    private ArrayList<BannerItemBean> list;

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public ArrayList<BannerItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<BannerItemBean> list) {
        this.list = list;
    }
}
