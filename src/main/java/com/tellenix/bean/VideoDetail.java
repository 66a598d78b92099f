/*
 * Models a video detail response parsed from JSON with Gson: a status code and message, a course
 * introduction, a teacher list, and videos grouped as categories, then chapters, then individual
 * items. Each class has a static objectFromData that maps JSON keys onto fields by name, so
 * renaming a field stops it being filled. Fields whose key is absent stay null, zero or false. Two
 * setters in the outer class return the object for chaining, while the rest return nothing.
 */
package com.tellenix.bean;

import com.google.gson.Gson;
import com.tellenix.video.model.OriginalVideoBean;

import java.util.List;

public class VideoDetail extends God {

    private int code;
    private CourseBean course;
    private String msg;
    /**
     * The getter and setter are named teaches, but the JSON key has to be teachers because Gson
     * matches the field name.
     */
    private List<Teacher> teachers;
    private List<VideoCategory> videos;

    private boolean vip;
    //pojo的相关内容
    private VideoHomePageBean.PricesBean detail;//视频详情页详情
    //base path
    private String basepath;

    /**
     * Malformed JSON makes Gson throw a JsonSyntaxException rather than return a partial object.
     */
    public static VideoDetail objectFromData(String str) {

        // A new Gson is created on every call, and the nested lists are built from the declared
        // generic field types, so the nested objectFromData methods are not needed for a full
        // parse.
        return new Gson().fromJson(str, VideoDetail.class);
    }

    public String getBasepath() {
        return basepath;
    }

    public int getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public VideoHomePageBean.PricesBean getDetail() {
        return detail;
    }

    public String getMsg() {
        return msg;
    }

    public List<Teacher> getTeaches() {
        return teachers;
    }

    public List<VideoCategory> getVideos() {
        return videos;
    }

    public boolean isVip() {
        return vip;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    /**
     * Returns this, so a caller can set the detail and the message in one chained expression.
     */
    public VideoDetail setDetail(VideoHomePageBean.PricesBean detail) {
        this.detail = detail;
        return this;
    }

    public VideoDetail setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public void setTeaches(List<Teacher> teaches) {
        this.teachers = teaches;
    }

    public void setVideos(List<VideoCategory> videos) {
        this.videos = videos;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * 课程介绍（包含标题和描述）
     */
    public static class CourseBean extends God {
        private String feedId;
        private String sdesc;
        private String stitle;
        private String surl;
        private String tags;
        private String url;

        /**
         * Parses the same fields that the outer parse fills inside course, for when only the
         * course JSON is at hand.
         */
        public static CourseBean objectFromData(String str) {

            return new Gson().fromJson(str, CourseBean.class);
        }

        public String getFeedId() {
            return feedId;
        }

        public String getSdesc() {
            return sdesc;
        }

        public String getStitle() {
            return stitle;
        }

        public String getSurl() {
            return surl;
        }

        public String getTags() {
            return tags;
        }

        public String getUrl() {
            return url;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public void setSdesc(String sdesc) {
            this.sdesc = sdesc;
        }

        public void setStitle(String stitle) {
            this.stitle = stitle;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 老师的介绍
     */
    public static class Teacher extends God {
        private String desc;
        private String img;
        private String name;

        public static Teacher objectFromData(String str) {

            return new Gson().fromJson(str, Teacher.class);
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 视频分类
     */
    public static class VideoCategory extends God {
        private int parentId;
        private String parentName;
        /**
         * This list is null, not empty, when the key is missing, so code that iterates it must
         * check first.
         */
        private List<ChaptersBean> chapters;

        public static VideoCategory objectFromData(String str) {

            return new Gson().fromJson(str, VideoCategory.class);
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        public int getParentId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setChapters(List<ChaptersBean> chapters) {
            this.chapters = chapters;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        /**
         * 课程列表
         */
        public static class ChaptersBean extends God {
            /**
             * Spelled charpter here, so the JSON keys must use that spelling too for these fields
             * to be filled.
             */
            private int charpterId;
            private String charpterName;
            /**
             * Each item is parsed into VideoItemBean, which adds nothing to OriginalVideoBean, so
             * all of its fields come from that parent class.
             */
            private List<VideoItemBean> videos;

            public static ChaptersBean objectFromData(String str) {

                return new Gson().fromJson(str, ChaptersBean.class);
            }

            public int getCharpterId() {
                return charpterId;
            }

            public String getCharpterName() {
                return charpterName;
            }

            public List<VideoItemBean> getVideos() {
                return videos;
            }

            public void setCharpterId(int charpterId) {
                this.charpterId = charpterId;
            }

            public void setCharpterName(String charpterName) {
                this.charpterName = charpterName;
            }

            public void setVideos(List<VideoItemBean> videos) {
                this.videos = videos;
            }

            /**
             * 视频详情
             */
            public static class VideoItemBean extends OriginalVideoBean {

            }
        }
    }
}
