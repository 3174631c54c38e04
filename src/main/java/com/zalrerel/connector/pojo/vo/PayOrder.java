/*
 * Serializable bean for one pay order: ids, status, goods data, unit price, quantities, total,
 * payUnitName and a delivery address. It only stores values. No method computes or checks one
 * value against another, so totalPrice is whatever was set, not taxPrice times qty.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 支付订单
 */
public class PayOrder implements Serializable {

    private Integer orderId;
    private String orderNo;
    /** key of the PayOrderStatusUtils maps */
    private Integer status;
    private String goodsCode;
    private String anufacturer;
    /**
     * Prices are Float, binary floating point with about seven significant digits. A value like
     * 0.1 is held only approximately, and totals near a million no longer keep their cents.
     */
    private Float taxPrice;
    private Integer miniQty;
    private Integer qty;
    private Float totalPrice;
    private String payUnitName;
    /**
     * Typed as PayOrderAddress, which adds nothing to Address, so it carries the same contact,
     * phone, region and detail fields.
     */
    private PayOrderAddress address;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getAnufacturer() {
        return anufacturer;
    }

    public void setAnufacturer(String anufacturer) {
        this.anufacturer = anufacturer;
    }

    public Float getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(Float taxPrice) {
        this.taxPrice = taxPrice;
    }

    public Integer getMiniQty() {
        return miniQty;
    }

    public void setMiniQty(Integer miniQty) {
        this.miniQty = miniQty;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public Float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayUnitName() {
        return payUnitName;
    }

    public void setPayUnitName(String payUnitName) {
        this.payUnitName = payUnitName;
    }

    public PayOrderAddress getAddress() {
        return address;
    }

    public void setAddress(PayOrderAddress address) {
        this.address = address;
    }
}
