package com.tellenix.bean;

/**
 * 教材订单数据 (MainApiService.getStuffOrders)
 */
public class StuffOrderBean extends God {
}
