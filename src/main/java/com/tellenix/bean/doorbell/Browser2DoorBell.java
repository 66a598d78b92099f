/*
 * Carries what Browser2Activity needs to open. It is either a single url with a title, optionally
 * with an OrderDoorBell to buy from that page, or a list of pages with a start index. The
 * constructor used decides which fields are set and leaves the others null or 0, so a reader tells
 * the forms apart by checking url and pageNodes for null.
 */
package com.tellenix.bean.doorbell;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打开 Browser2Activity：一个网址 (可带订单，即可购买的页面)，或一组页面从 index 开始浏览
 */
public class Browser2DoorBell implements Serializable {

    private String title;
    private String url;
    /**
     * Null unless the three-argument url constructor was used.
     */
    private OrderDoorBell orderDoorBell;
    private ArrayList<String> pageNodes;
    private int index;

    public Browser2DoorBell(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public Browser2DoorBell(String title, String url, OrderDoorBell orderDoorBell) {
        this(title, url);
        this.orderDoorBell = orderDoorBell;
    }

    /**
     * The url stays null in this form. The index is the start position in pageNodes, so 2 opens
     * the third page. The list is stored by reference and not copied.
     */
    public Browser2DoorBell(String title, ArrayList<String> pageNodes, int index) {
        this.title = title;
        this.pageNodes = pageNodes;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public OrderDoorBell getOrderDoorBell() {
        return orderDoorBell;
    }

    public ArrayList<String> getPageNodes() {
        return pageNodes;
    }

    public int getIndex() {
        return index;
    }
}
