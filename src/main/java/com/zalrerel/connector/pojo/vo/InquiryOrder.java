/*
 * Serializable bean for one inquiry order: the goods code, quantity, remark, status, offer count,
 * the purchaser's name, phone and time, and two order counters. It has no logic of its own. Every
 * field is an Integer or a String with a plain getter and setter, so a value never set reads as
 * null rather than zero. Callers must check for null before unboxing.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 询价单
 */
public class InquiryOrder implements Serializable {

    private Integer orderId;
    private String goodsCode;
    private String anufacturer;
    /**
     * qty is boxed, so unboxing an unset qty into an int throws NullPointerException.
     */
    private Integer qty;
    private String remark;
    /** 0 open, 1 finished */
    private Integer status;
    /** null when not sent */
    private Integer offerCount;
    /**
     * Held as text exactly as set; the class neither parses nor checks its format.
     */
    private String purchaserTime;
    private String purchaser;
    private String purchaserMobile;
    /**
     * inquiryOrderCount and payOrderCount are stored numbers only; nothing in this class keeps
     * them in step with any list.
     */
    private Integer inquiryOrderCount;
    private Integer payOrderCount;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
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

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getOfferCount() {
        return offerCount;
    }

    public void setOfferCount(Integer offerCount) {
        this.offerCount = offerCount;
    }

    public String getPurchaserTime() {
        return purchaserTime;
    }

    public void setPurchaserTime(String purchaserTime) {
        this.purchaserTime = purchaserTime;
    }

    public String getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(String purchaser) {
        this.purchaser = purchaser;
    }

    public String getPurchaserMobile() {
        return purchaserMobile;
    }

    public void setPurchaserMobile(String purchaserMobile) {
        this.purchaserMobile = purchaserMobile;
    }

    public Integer getInquiryOrderCount() {
        return inquiryOrderCount;
    }

    public void setInquiryOrderCount(Integer inquiryOrderCount) {
        this.inquiryOrderCount = inquiryOrderCount;
    }

    public Integer getPayOrderCount() {
        return payOrderCount;
    }

    public void setPayOrderCount(Integer payOrderCount) {
        this.payOrderCount = payOrderCount;
    }
}
