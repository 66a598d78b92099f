/*
 * Describes one app product: its type key, display name, storage folder, server port, database
 * names, guest credentials and which feature modules are on. Instances come either from the
 * two-argument constructor plus chained setters, each returning this, or from JSON through
 * objectFromData. Equality and isDefaultAppProduct both rest only on productType. Enabling the
 * video module is guarded by a compile-time flag.
 */
package com.tellenix.global;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.God;

public class AppProduct extends God {

    public static final String TAG = "AppProduct";


    /**
     * Parsed from a constant string, so it is always false, and setVideoModuleEnable(true)
     * therefore always throws.
     */
    public static final boolean VITAMIOLIBSO_EXISTS = Boolean.parseBoolean("false");

    /**
     * product类型标识
     */
    private String productType;

    private String productCnName;
    /**
     * product名称
     */
    private String courseName;
    /**
     * 放在sd卡存储路径
     */
    private String folderInSd;
    private int productServerPort;
    private String videoDbName;
    private String topicDbName;
    /**
     * UserInfo uses the guest user name both as the placeholder account and as its test for
     * whether a user is not logged in.
     */
    private String guestUserName;
    private String guestPassword;
    /**
     * 是否需要新闻模块
     */
    private boolean newsModuleEnable;

    /**
     * 是否需要视频模块
     */
    private boolean videoModuleEnable;

    /**
     * 是否需要讨论圈模块
     */
    private boolean circleModuelEnable;
    private int id;
    /**
     * the timestamp when this product was created
     */
    private long initTimeStamp;

    /**
     * Records the creation time. Only productType and productCnName are required up front; every
     * other field arrives through the chained setters.
     */
    public AppProduct(String productType, String productCnName) {
        this.productType = productType;
        this.productCnName = productCnName;
        initTimeStamp = System.currentTimeMillis();
    }

    /**
     * Gson cannot use a no-argument constructor here because this class declares none. The
     * two-argument constructor is therefore not run, so initTimeStamp holds only what the JSON
     * carries and is 0 when the JSON omits it. Malformed JSON makes Gson throw.
     */
    public static AppProduct objectFromData(String str) {
        return new Gson().fromJson(str, AppProduct.class);
    }


    /**
     * Two products are equal when their productType strings match. TextUtils.equals treats two
     * null types as equal, and any object that is not an AppProduct, null included, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppProduct)) {
            return false;
        }
        return TextUtils.equals(this.getProductType(), ((AppProduct) o).getProductType());
    }

    public String getCourseName() {
        return courseName;
    }

    public String getFolderInSd() {
        return folderInSd;
    }

    public String getGuestPassword() {
        return guestPassword;
    }

    public String getGuestUserName() {
        return guestUserName;
    }

    public int getId() {
        return id;
    }

    public String getProductCnName() {
        return productCnName;
    }

    public int getProductServerPort() {
        return productServerPort;
    }

    public String getProductType() {
        return productType;
    }

    public String getTopicDbName() {
        return topicDbName;
    }

    public String getVideoDbName() {
        return videoDbName;
    }

    public boolean isCircleModuelEnable() {
        return circleModuelEnable;
    }

    /**
     * True when this product's type matches the manager's default type key. A null type matches
     * only if that key is also null.
     */
    public boolean isDefaultAppProduct() {
        return TextUtils.equals(AppProductManager.DEFAULT_PRODUCT_TYPE, this.getProductType());
    }

    public boolean isNewsModuleEnable() {
        return newsModuleEnable;
    }

    public boolean isVideoModuleEnable() {
        return videoModuleEnable;
    }

    public AppProduct setCircleModuelEnable(boolean circleModuelEnable) {
        this.circleModuelEnable = circleModuelEnable;
        return this;
    }

    public AppProduct setCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }

    public AppProduct setFolderInSd(String folderInSd) {
        this.folderInSd = folderInSd;
        return this;
    }

    public AppProduct setGuestPassword(String guestPassword) {
        this.guestPassword = guestPassword;
        return this;
    }

    public AppProduct setGuestUserName(String guestUserName) {
        this.guestUserName = guestUserName;
        return this;
    }

    public AppProduct setId(int id) {
        this.id = id;
        return this;
    }

    public AppProduct setNewsModuleEnable(boolean newsModuleEnable) {
        this.newsModuleEnable = newsModuleEnable;
        return this;
    }

    public AppProduct setProductCnName(String productCnName) {
        this.productCnName = productCnName;
        return this;
    }

    public AppProduct setProductServerPort(int productServerPort) {
        this.productServerPort = productServerPort;
        return this;
    }

    public AppProduct setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public AppProduct setTopicDbName(String topicDbName) {
        this.topicDbName = topicDbName;
        return this;
    }

    public AppProduct setVideoDbName(String videoDbName) {
        this.videoDbName = videoDbName;
        return this;
    }

    /**
     * 如果视频模块可用，vitamiolibso必须存在
     *
     * @throws IllegalStateException 如果视频模块不可用时，抛该异常，注意适时规避.
     */
    public AppProduct setVideoModuleEnable(boolean videoModuleEnable) throws IllegalStateException {
        // Passing false is always accepted. Passing true throws before the field changes, so a
        // failed call leaves the previous value in place.
        if (videoModuleEnable && !VITAMIOLIBSO_EXISTS) {
            throw new IllegalStateException("vitamio so lib not exits");
        }
        this.videoModuleEnable = videoModuleEnable;
        return this;
    }

}
