/*
 * Parses a news detail reply in two passes. Gson first fills the plain fields; adInfo is
 * transient, so that pass skips it. adInfo is then parsed again from the raw tree into the class
 * that adtype names, and callers get it back as Object and must cast it by adtype.
 */
package com.tellenix.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellenix.enumerate.AdType;

/**
 * 新闻详情：正文地址 (content.url，相对于 basepath) 与附带的广告。
 * adInfo 按 adtype 解析：COURSE 为课程 {@link VideoHomePageBean.PricesBean}，AD 为 {@link BannerItemBean}。
 */
public class NewsDetailBean extends God {

    private String basepath;
    private String adtype;
    /**
     * transient also keeps adInfo out of God.toJson and out of Java serialization, so it is null
     * after an Intent round trip.
     */
    private transient Object adInfo;
    private ContentBean content;

    public static NewsDetailBean objectFromData(String str) {
        Gson gson = new Gson();
        // Malformed text throws, and getAsJsonObject throws if the top level is not an object,
        // such as an array.
        JsonObject object = new JsonParser().parse(str).getAsJsonObject();
        NewsDetailBean bean = gson.fromJson(object, NewsDetailBean.class);
        JsonElement info = object.get("adInfo");
        // An adtype other than COURSE or AD, or an adInfo that is missing, null or not an object,
        // leaves adInfo null.
        if (bean != null && info != null && info.isJsonObject()) {
            // Compared with the enum name, so adtype must match it exactly, case included.
            if (AdType.COURSE.name().equals(bean.adtype)) {
                bean.adInfo = gson.fromJson(info, VideoHomePageBean.PricesBean.class);
            } else if (AdType.AD.name().equals(bean.adtype)) {
                bean.adInfo = gson.fromJson(info, BannerItemBean.class);
            }
        }
        return bean;
    }

    public String getBasepath() {
        return basepath;
    }

    public String getAdtype() {
        return adtype;
    }

    public Object getAdInfo() {
        return adInfo;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean extends God {
        private int id;
        private String title;
        private String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
