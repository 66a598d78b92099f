/*
 * Holds the user's orders for paper textbooks and courseware: a result code and one ListBean per
 * order. Each ListBean has the product, price, count, discount, total, pay status, creation time
 * and mail address. The types expose only getters, so their fields are filled by deserialization
 * and not by app code.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 教材订单数据 (MainApiService.getStuffOrders)：用户的教材与课件纸质版订单
 */
public class StuffOrderBean extends God {

    private int code;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        private String orderId;
        private String productName;
        private double price;
        private int count;
        private int discount;
        /**
         * The total arrives as its own field; nothing here derives it from price, count and
         * discount.
         */
        private double total;
        /** 0 未支付, 1 已支付 */
        private int status;
        /**
         * The creation time is a numeric timestamp held in a long.
         */
        private long createTime;
        /**
         * These four mail fields carry the same names as the values that OrderMailFgtDoorBell
         * stores locally.
         */
        private String mailUserName;
        private String mailPhoneNum;
        private String mailAddressCountry;
        private String mailAddressStreet;

        public String getOrderId() {
            return orderId;
        }

        public String getProductName() {
            return productName;
        }

        public double getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }

        public int getDiscount() {
            return discount;
        }

        public double getTotal() {
            return total;
        }

        public int getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getMailUserName() {
            return mailUserName;
        }

        public String getMailPhoneNum() {
            return mailPhoneNum;
        }

        public String getMailAddressCountry() {
            return mailAddressCountry;
        }

        public String getMailAddressStreet() {
            return mailAddressStreet;
        }
    }
}
