/*
 * Carries one inbox message: an id, a push type code and text, plus inquiry, offer and pay order
 * objects that may be attached to it. It is a serializable bean, and its fields are only read and
 * written through getters and setters.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * inbox
 */

public class Inbox implements Serializable {

    private Integer inboxId;
    private Integer pushType;
    private String text;

    /**
     * The class enforces no rule linking these three orders, so any combination can be set,
     * including all of them null.
     */
    private InquiryOrder inquiryOrder;
    private OfferOrder offerOrder;
    private PayOrder payOrder;

    public Integer getInboxId() {
        return inboxId;
    }

    public void setInboxId(Integer inboxId) {
        this.inboxId = inboxId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getPushType() {
        return pushType;
    }

    public void setPushType(Integer pushType) {
        this.pushType = pushType;
    }

    public InquiryOrder getInquiryOrder() {
        return inquiryOrder;
    }

    public void setInquiryOrder(InquiryOrder inquiryOrder) {
        this.inquiryOrder = inquiryOrder;
    }

    public OfferOrder getOfferOrder() {
        return offerOrder;
    }

    public void setOfferOrder(OfferOrder offerOrder) {
        this.offerOrder = offerOrder;
    }

    public PayOrder getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }
}
