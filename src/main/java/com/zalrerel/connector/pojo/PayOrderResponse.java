/*
 * Single pay-order reply returned by IPayorderAPI statusNext, cancel and create.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.PayOrder;

public class PayOrderResponse extends BaseResponse {

	private PayOrder order;

	public PayOrder getOrder() {
		return order;
	}

	public void setOrder(PayOrder order) {
		this.order = order;
	}
	
	
}
