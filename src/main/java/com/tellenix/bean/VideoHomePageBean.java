/*
 * Models the course home page that objectFromData reads from one server response: a base path, the
 * product, the bought courses, the courses for sale and the books. Every row type extends
 * BaseVideoHomeItemBeanDef and returns a VideoHomeAdapter row constant from retrurnType, so one
 * list can mix the row types and the adapter can pick a layout for each row. VideoDividerBean
 * never comes from JSON; code builds it from resource ids to head a section. VipsBean also carries
 * a play record that is attached after parsing.
 */
package com.tellenix.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.gson.Gson;
import com.tellenix.ui.adapter.VideoHomeAdapter;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.List;

/**
 * The course home of a user: his courses (vips), courses to buy (prices), books, and the product
 * with its free video. Image paths are relative to basepath.
 */
public class VideoHomePageBean extends God {
    private String basepath;
    private ProductBean product;
    /**
     * These lists stay null when the response omits them, because Gson leaves absent fields unset,
     * so check them before iterating.
     */
    private List<VipsBean> vips;
    private List<PricesBean> prices;
    private List<BooksBean> books;

    public static VideoHomePageBean objectFromData(String str) {
        // Gson throws on malformed JSON and returns null for null or empty input, so either
        // outcome reaches the caller.
        return new Gson().fromJson(str, VideoHomePageBean.class);
    }

    public String getBasepath() {
        return basepath;
    }

    public ProductBean getProduct() {
        return product;
    }

    public List<VipsBean> getVips() {
        return vips;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    /**
     * A row of the course home list; it names its own row type.
     */
    public static abstract class BaseVideoHomeItemBeanDef extends God {
        /**
         * Row type: the TYPE_ values of ui.adapter.VideoHomeAdapter.
         */
        public abstract int retrurnType();
    }

    /**
     * A course package for sale.
     */
    public static class PricesBean extends BaseVideoHomeItemBeanDef {
        private int id;
        private String name;
        private double price;
        private int discount;
        private int clickNum;
        private String adpic;
        private String memo;
        private boolean goumai;
        private boolean hot;

        /**
         * A course for sale uses the adapter's normal row layout.
         */
        @Override
        public int retrurnType() {
            return VideoHomeAdapter.TYPE_NORMAL;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getDiscount() {
            return discount;
        }

        /**
         * The discount is the only field a caller can overwrite after parsing; every other field
         * is fixed once Gson fills it.
         */
        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getClickNum() {
            return clickNum;
        }

        public String getAdpic() {
            return adpic;
        }

        public String getMemo() {
            return memo;
        }

        /**
         * Whether it can be bought on the phone.
         */
        public boolean isGoumai() {
            return goumai;
        }

        public boolean ishot() {
            return hot;
        }
    }

    /**
     * A course the user bought, with its catalogs and his last play record.
     */
    public static class VipsBean extends BaseVideoHomeItemBeanDef {
        /**
         * The bought course's own price entry, which reuses PricesBean for its id, name and
         * picture.
         */
        private PricesBean price;
        private List<CatalogsBean> catalogs;
        /**
         * The field is transient, so Gson neither reads nor writes it. It stays null until
         * setLastVideoPlayInfoBean is called.
         */
        private transient VideoPlayInfoBean lastVideoPlayInfoBean;

        @Override
        public int retrurnType() {
            // The adapter uses this constant to choose the bought-course layout.
            return VideoHomeAdapter.TYPE_VIP;
        }

        public PricesBean getPrice() {
            return price;
        }

        public List<CatalogsBean> getCatalogs() {
            return catalogs;
        }

        public VideoPlayInfoBean getLastVideoPlayInfoBean() {
            return lastVideoPlayInfoBean;
        }

        public void setLastVideoPlayInfoBean(VideoPlayInfoBean lastVideoPlayInfoBean) {
            this.lastVideoPlayInfoBean = lastVideoPlayInfoBean;
        }

        /**
         * One category (video group) of the course.
         */
        public static class CatalogsBean extends God {
            /**
             * Identifies one video group by a numeric id and a display name.
             */
            private int parentId;
            private String parentName;

            public int getParentId() {
                return parentId;
            }

            public String getParentName() {
                return parentName;
            }
        }
    }

    /**
     * A book for sale.
     */
    public static class BooksBean extends BaseVideoHomeItemBeanDef {
        private int id;
        private String name;
        private String img;
        private double price;
        private String url;

        @Override
        public int retrurnType() {
            // A book row uses the adapter's book layout.
            return VideoHomeAdapter.TYPE_BOOK;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public double getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A section title of the list.
     */
    public static class VideoDividerBean extends BaseVideoHomeItemBeanDef {
        private final int titleRes;
        private final int iconRes;
        /**
         * Defaults to true, so a divider shows its line unless a caller turns it off with
         * setNeedLine(false).
         */
        private boolean needLine = true;

        /**
         * Built in app code, not by Gson. The annotations let lint check that a string resource id
         * and a drawable resource id are passed.
         */
        public VideoDividerBean(@StringRes int titleRes, @DrawableRes int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        @Override
        public int retrurnType() {
            return VideoHomeAdapter.TYPE_DIVIDER;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public boolean isNeedLine() {
            return needLine;
        }

        public void setNeedLine(boolean needLine) {
            this.needLine = needLine;
        }
    }
}
