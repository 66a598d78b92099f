/*
 * Collects parameters for playing a video: the video info, a category id, price details, a
 * buy-on-phone flag, an autoplay flag and an entry page number. Every setter returns this, so
 * callers can build one in a single chain and read the values back through the getters.
 */
package com.tellenix.bean.doorbell;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.tellenix.bean.VideoInfo;

public class MediaPlayDoorBell extends BaseDoorBell {
    private VideoInfo mVideoInfo;
    @Deprecated
    private boolean isLocalPlay;

    /**
     * Stays -1 until setVideoCategoryId is called, so -1 marks that no category was given.
     */
    private int videoCategoryId = -1;

    //Price
    private String priceId;
    /**
     * Holds whatever value the caller sets; no rounding or currency handling happens here.
     */
    private double price;
    private String produceName;
    private boolean couldBuyOnPhone;
    private boolean autoPlay;
    private int primaryPage;// 主要入口


    public double getPrice() {
        return price;
    }

    public String getPriceId() {
        return priceId;
    }

    public int getPrimaryPage() {
        return primaryPage;
    }

    public String getProduceName() {
        return produceName;
    }

    public int getVideoCategoryId() {
        return videoCategoryId;
    }

    /**
     * Null until setVideoInfo is called, or when it is given null.
     */
    @Nullable
    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isCouldBuyOnPhone() {
        return couldBuyOnPhone;
    }

    public boolean isLocalPlay() {
        return isLocalPlay;
    }

    @Override
    public Intent knockTheDoor(Context context) {
        return null;
    }

    public MediaPlayDoorBell setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public MediaPlayDoorBell setCouldBuyOnPhone(boolean couldBuyOnPhone) {
        this.couldBuyOnPhone = couldBuyOnPhone;
        return this;
    }

    /**
     * Writes the deprecated flag, which isLocalPlay still returns.
     */
    public MediaPlayDoorBell setLocalPlay(boolean localPlay) {
        isLocalPlay = localPlay;
        return this;
    }

    public MediaPlayDoorBell setPrice(double price) {
        this.price = price;
        return this;
    }

    public MediaPlayDoorBell setPriceId(String priceId) {
        this.priceId = priceId;
        return this;
    }

    public MediaPlayDoorBell setPrimaryPage(int primaryPage) {
        this.primaryPage = primaryPage;
        return this;
    }

    public MediaPlayDoorBell setProduceName(String produceName) {
        this.produceName = produceName;
        return this;
    }

    public MediaPlayDoorBell setVideoCategoryId(int videoCategoryId) {
        this.videoCategoryId = videoCategoryId;
        return this;
    }

    public MediaPlayDoorBell setVideoInfo(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        return this;
    }
}
