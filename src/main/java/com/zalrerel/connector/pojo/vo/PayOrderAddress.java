package com.zalrerel.connector.pojo.vo;

/**
 * 支付订单的收货地址: the same fields as Address (contact, phone, province, city, county, address).
 */
public class PayOrderAddress extends Address {
}
