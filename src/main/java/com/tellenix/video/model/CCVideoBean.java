/*
 * Holds one video's metadata parsed from a JSON payload whose fields sit under a "video" object,
 * and derives a rectangular cover URL from the square one. objectFromData pulls out that nested
 * object and lets Gson map its keys onto the fields by name.
 */
package com.tellenix.video.model;

import com.google.gson.Gson;
import com.tellenix.bean.God;

import org.json.JSONObject;

public class CCVideoBean extends God {

    private String category;
    private String desp;
    private int duration;// 视频时长
    private String id;// 视频id
    private String image;//视频方形图片
    private int imageindex;
    private String tags;
    private String title;


    /**
     * Any failure is only printed, so a payload without a "video" object or one Gson cannot map
     * yields null, and callers must check for it.
     */
    public static CCVideoBean objectFromData(String str) {
        CCVideoBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            jsonObject = jsonObject.getJSONObject("video");
            bean = new Gson().fromJson(jsonObject.toString(), CCVideoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }


    /**
     * The stored value is an int, widened here to long.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获得长方形的封面
     */
    public String getLargeImage() {
        // Swaps the "-0.jpg" suffix for "-1.jpg", e.g. "x-0.jpg" becomes "x-1.jpg"; a URL without
        // that text comes back unchanged. image must be set before this call.
        return image.replace("-0.jpg", "-1.jpg");
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageindex() {
        return imageindex;
    }

    public void setImageindex(int imageindex) {
        this.imageindex = imageindex;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
