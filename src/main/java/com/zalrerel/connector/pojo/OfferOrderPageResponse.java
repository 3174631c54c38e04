/*
 * Page reply for offer orders, shared by IOfferAPI.list and IInquiryAPI.offerList.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.OfferOrder;

import java.util.List;

public class OfferOrderPageResponse extends PageResponse {
	
	private List<OfferOrder> orderList;

	public List<OfferOrder> getOrderList() {
		return orderList;
	}

	/**
	 * Stores the list reference without copying; the field is null until set.
	 */
	public void setOrderList(List<OfferOrder> orderList) {
		this.orderList = orderList;
	}
}
