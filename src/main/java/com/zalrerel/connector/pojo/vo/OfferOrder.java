/*
 * Holds one offer for a goods code as a serializable bean: the provider, prices without and with
 * tax, quantities, manufacturer, counters, and the purchaser's contact details and history counts.
 * Every field is a boxed type or a String, so each stays null until its setter is called. The
 * getters return exactly what was set, with no conversion or validation.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 报价订单
 */

public class OfferOrder implements Serializable {

    private Integer orderId;

    private String providerName;

    /**
     * These two type codes are stored as raw integers, and this class defines no meaning for their
     * values.
     */
    private Integer deliveryTimeType;
    private Integer postPayType;
    /**
     * Prices are Float, so they carry binary floating-point rounding; for example, 0.1f is not
     * stored exactly, which adds up if totals are summed from these values.
     */
    private Float price;
    private Float taxPrice;
    private String goodsCode;
    /**
     * miniQty and qty are stored independently, and no relation between them is checked here.
     */
    private Integer miniQty;
    private Integer qty;
    private String anufacturer;
    /**
     * offerCount is a Long while the other counters are Integer, so only this counter has the
     * wider 64-bit range.
     */
    private Long offerCount;
    private Integer payOrderCount;
    /**
     * The creation time is kept as text, so no parsing or time-zone handling happens in this
     * class.
     */
    private String createdTime;
    /**
     * The purchaser fields and the two purchaser counters describe the buyer of the offer, not the
     * provider named above.
     */
    private String purchaserMobile;
    private String purchaser;
    private Integer purchaserInquiryCount;
    private Integer purchaserPayCount;

    private String remark;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public Integer getDeliveryTimeType() {
        return deliveryTimeType;
    }

    public void setDeliveryTimeType(Integer deliveryTimeType) {
        this.deliveryTimeType = deliveryTimeType;
    }

    public Integer getPostPayType() {
        return postPayType;
    }

    public void setPostPayType(Integer postPayType) {
        this.postPayType = postPayType;
    }

    public Float getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(Float taxPrice) {
        this.taxPrice = taxPrice;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public String getAnufacturer() {
        return anufacturer;
    }

    public void setAnufacturer(String anufacturer) {
        this.anufacturer = anufacturer;
    }

    public Long getOfferCount() {
        return offerCount;
    }

    public void setOfferCount(Long offerCount) {
        this.offerCount = offerCount;
    }

    public Integer getPayOrderCount() {
        return payOrderCount;
    }

    public void setPayOrderCount(Integer payOrderCount) {
        this.payOrderCount = payOrderCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPurchaserMobile() {
        return purchaserMobile;
    }

    public void setPurchaserMobile(String purchaserMobile) {
        this.purchaserMobile = purchaserMobile;
    }

    public String getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(String purchaser) {
        this.purchaser = purchaser;
    }

    public Integer getPurchaserInquiryCount() {
        return purchaserInquiryCount;
    }

    public void setPurchaserInquiryCount(Integer purchaserInquiryCount) {
        this.purchaserInquiryCount = purchaserInquiryCount;
    }

    public Integer getPurchaserPayCount() {
        return purchaserPayCount;
    }

    public void setPurchaserPayCount(Integer purchaserPayCount) {
        this.purchaserPayCount = purchaserPayCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
