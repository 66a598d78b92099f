package com.tellenix.bean;

import com.tellenix.ui.adapter.VideoHomeAdapter;

/**
 * The product of the app: its advert image and its free video.
 */
public class ProductBean extends VideoHomePageBean.BaseVideoHomeItemBeanDef {
    private String adImg;
    /**
     * Gson fills fields by name, so this spelling must match the JSON key. Renaming it breaks
     * parsing.
     */
    private String freeVedio;
    private String name;

    /**
     * Drawn by VideoHomeAdapter as its TYPE_AUDITION row.
     */
    @Override
    public int retrurnType() {
        return VideoHomeAdapter.TYPE_AUDITION;
    }

    public String getAdImg() {
        return adImg;
    }

    /**
     * Id of the free video, empty when there is none.
     */
    public String getFreeVedio() {
        return freeVedio;
    }

    public String getName() {
        return name;
    }
}
