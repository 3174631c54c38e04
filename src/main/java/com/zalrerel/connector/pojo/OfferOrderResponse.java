/*
 * Single offer-order reply returned by IOfferAPI.create.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.OfferOrder;

public class OfferOrderResponse extends BaseResponse {

	private OfferOrder offerOrder;

	public OfferOrder getOfferOrder() {
		return offerOrder;
	}

	public void setOfferOrder(OfferOrder offerOrder) {
		this.offerOrder = offerOrder;
	}
	
}
