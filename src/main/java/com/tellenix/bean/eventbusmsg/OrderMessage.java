package com.tellenix.bean.eventbusmsg;

/**
 * Posted on the EventBus when an order's payment ended, so the course lists reload.
 */
public class OrderMessage {

    public enum Status {
        /**
         * Each status carries its display text, which getStr returns; the constant names
         * themselves are never shown.
         */
        Success("支付成功"), Failed("支付失败"), HasDownloaded("已购买"), NotEnoughMemory("存储空间不足");

        private final String str;

        Status(String str) {
            this.str = str;
        }

        public String getStr() {
            return str;
        }
    }

    /**
     * The status decides how the course lists react; orderId may name the order involved.
     */
    private final Status status;
    private final String orderId;

    public OrderMessage(Status status, String orderId) {
        this.status = status;
        this.orderId = orderId;
    }

    public Status getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }
}
