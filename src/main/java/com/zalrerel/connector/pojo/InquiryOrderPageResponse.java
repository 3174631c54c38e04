/*
 * Page reply for inquiry orders, returned by IInquiryAPI.list and IOfferAPI.listInquiryOrder.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.InquiryOrder;

import java.util.List;

public class InquiryOrderPageResponse extends PageResponse {
	
	/** 询价单列表 */
    private List<InquiryOrder> orderList;

	public List<InquiryOrder> getOrderList() {
		return orderList;
	}

	/**
	 * Keeps the caller's list reference as is; the field is null until set.
	 */
	public void setOrderList(List<InquiryOrder> orderList) {
		this.orderList = orderList;
	}
}
