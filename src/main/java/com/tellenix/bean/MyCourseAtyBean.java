package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The courses of a user with their catalogs.
 */
public class MyCourseAtyBean extends God {
    private List<CourseBean> list;

    /**
     * Null or empty input gives null.
     */
    public static MyCourseAtyBean objectFromData(String str) {
        return new Gson().fromJson(str, MyCourseAtyBean.class);
    }

    public List<CourseBean> getList() {
        return list;
    }

    public static class CourseBean extends God {
        private VideoHomePageBean.PricesBean price;
        /**
         * Typed with the subclass, but each element is also a course-home catalog and can go
         * wherever that type is taken.
         */
        private List<CatalogsBean> catalogs;

        public VideoHomePageBean.PricesBean getPrice() {
            return price;
        }

        public List<CatalogsBean> getCatalogs() {
            return catalogs;
        }

        /**
         * A catalog as the course home's cards have it, so the same child row shows it.
         */
        public static class CatalogsBean extends VideoHomePageBean.VipsBean.CatalogsBean {
        }
    }
}
