/*
 * Model of the news home page: channels, headlines and the news list. Gson uses the implicit
 * no-arg constructor, so the three lists start empty, and a missing key leaves an empty list. An
 * explicit JSON null replaces a list with null.
 */
package com.tellenix.bean;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sytatia.escode.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻首页数据：频道、头条与新闻列表，图片和链接都相对于 basepath
 */
public class NewsFgtBean implements Serializable {

    private String basepath;
    /**
     * Non-null by default, but only until the parsed JSON sets the key to null.
     */
    private List<ChannelsBean> channels = new ArrayList<>();
    private List<HeadlineBean> headline = new ArrayList<>();
    private List<NewsItemBean> list = new ArrayList<>();

    public static NewsFgtBean objectFromData(String str) {
        return new Gson().fromJson(str, NewsFgtBean.class);
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public List<HeadlineBean> getHeadline() {
        return headline;
    }

    public List<NewsItemBean> getList() {
        return list;
    }

    /**
     * 新闻频道，examRemind 的频道打开考试提醒
     */
    public static class ChannelsBean implements Serializable {
        /**
         * Defaults to false when the JSON omits it.
         */
        private int id;
        private String title;
        private String img;
        private boolean examRemind;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public boolean isExamRemind() {
            return examRemind;
        }
    }

    /**
     * 一条新闻
     */
    public static class NewsItemBean implements Serializable {
        /**
         * 标签类型：0 无标签，1 热门，2 其它标签
         */
        public static final int LABEL_NONE = 0;
        /**
         * Any type other than LABEL_NONE and LABEL_HOT gets the general label image.
         */
        public static final int LABEL_HOT = 1;

        private int id;
        private String title;
        private String description;
        private String img;
        /**
         * Kept as the string the server sends. No date parsing happens here.
         */
        private String pdate;
        /**
         * views and comments default to 0 when missing.
         */
        private int views;
        private String url;
        private int comments;
        private String feedId;
        /**
         * Compared against the label constants by setLabenType. Defaults to 0, no label, when
         * missing.
         */
        private int type;

        public int getId() {
            return id;
        }

        /**
         * Only id, description and url have setters. The other fields are set only when the item
         * is parsed.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImg() {
            return img;
        }

        public String getPdate() {
            return pdate;
        }

        public int getViews() {
            return views;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getComments() {
            return comments;
        }

        public String getFeedId() {
            return feedId;
        }

        public int getType() {
            return type;
        }

        /**
         * 在给定的 ImageView 上显示这条新闻的标签，没有标签时隐藏
         */
        public void setLabenType(ImageView imageView) {
            // For example, type 0 hides the view, 1 shows ic_hot, and 2 or any other value such as
            // 5 shows ic_news_type.
            if (type == LABEL_NONE) {
                imageView.setVisibility(View.GONE);
            } else {
                // Visibility is set explicitly because the same ImageView may have been hidden by
                // an earlier call.
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(type == LABEL_HOT ? R.drawable.ic_hot : R.drawable.ic_news_type);
            }
        }
    }

    /**
     * 头条，与新闻条目相同
     */
    public static class HeadlineBean extends NewsItemBean {
    }
}
