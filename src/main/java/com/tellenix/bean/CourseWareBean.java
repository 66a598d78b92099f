/*
 * objectFromData parses the reply with Gson. The result has a top level (status, price, ad image,
 * base path) and a list of chapters (ListBean), each holding its pages (ItemsBean).
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 课件 (PPT)：按章分组的课件页面，及纸质版的价格与广告图。
 * status 为 0 时没有课件，为 1 时显示课件、广告图与购买按钮。
 */
public class CourseWareBean implements Serializable {

    /**
     * If the key is missing it stays 0, the no-courseware case.
     */
    private int status;
    private int priceId;
    /**
     * Declared int, so a fractional price in the JSON makes Gson throw instead of rounding.
     */
    private int price;
    private String basepath;
    private String adImg;
    /**
     * Null when the key is missing, so callers must check before iterating.
     */
    private List<ListBean> list;

    public static CourseWareBean objectFromData(String str) {
        return new Gson().fromJson(str, CourseWareBean.class);
    }

    public int getStatus() {
        return status;
    }

    public int getPriceId() {
        return priceId;
    }

    public int getPrice() {
        return price;
    }

    public String getBasepath() {
        return basepath;
    }

    public String getAdImg() {
        return adImg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一章
     */
    public static class ListBean implements Serializable {
        private int id;
        private String name;
        /**
         * Like the top-level list, this is null when the JSON has no items key.
         */
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * 一节课件，url 相对于 basepath
         */
        public static class ItemsBean implements Serializable {
            private int id;
            private String name;
            /**
             * Relative path: the caller joins it with the enclosing CourseWareBean's basepath.
             */
            private String url;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
