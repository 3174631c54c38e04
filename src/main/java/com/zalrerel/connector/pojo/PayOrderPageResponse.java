/*
 * Page answer holding the PayOrder list under orderList, with page and maxPage inherited from
 * PageResponse.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.PayOrder;

import java.util.List;

public class PayOrderPageResponse extends PageResponse {

	private List<PayOrder> orderList;

	public List<PayOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<PayOrder> orderList) {
		this.orderList = orderList;
	}
}
