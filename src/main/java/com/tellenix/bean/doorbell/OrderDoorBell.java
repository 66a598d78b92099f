/*
 * Holds what an order is for: order type, price id, product name, unit price, whether it is a VIP
 * question bank and whether a mail address is needed. The constructor sets every field once and
 * there are no setters. Browser2DoorBell can carry one of these, so a web page can lead to a
 * purchase.
 */
package com.tellenix.bean.doorbell;

import com.tellenix.enumerate.OrderType;

import java.io.Serializable;

/**
 * 打开 OrderActivity：要购买的商品 (类型、价格 id、名称、单价)，是否 VIP 题库，是否需要邮寄地址
 */
public class OrderDoorBell implements Serializable {

    private OrderType orderType;
    /**
     * The price id is a String, while PricesBean.id is an int, so a caller converts it; for
     * example, String.valueOf(12) gives "12".
     */
    private String priceId;
    private String productName;
    private double price;
    private boolean vip;
    private boolean needUserMailAddress;

    public OrderDoorBell(OrderType orderType, String priceId, String productName, double price,
                         boolean vip, boolean needUserMailAddress) {
        this.orderType = orderType;
        this.priceId = priceId;
        this.productName = productName;
        this.price = price;
        this.vip = vip;
        this.needUserMailAddress = needUserMailAddress;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public String getPriceId() {
        return priceId;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNeedUserMailAddress() {
        return needUserMailAddress;
    }
}
