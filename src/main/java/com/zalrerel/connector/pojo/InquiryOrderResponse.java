/*
 * Single inquiry-order reply from IInquiryAPI create, update and complate, adding a notify count
 * to BaseResponse.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.InquiryOrder;

public class InquiryOrderResponse extends BaseResponse{
	
	private InquiryOrder order;
	
	/**
	 * Boxed Integer, so it stays null when unset; unboxing it to int without a null check throws.
	 */
	private Integer notifyCount;

	public InquiryOrder getOrder() {
		return order;
	}

	public void setOrder(InquiryOrder order) {
		this.order = order;
	}

	public Integer getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(Integer notifyCount) {
		this.notifyCount = notifyCount;
	}
}
