/*
 * Declares the offer calls as a Retrofit service: page through offers, page through inquiry
 * orders, and create an offer. All are POSTs with query parameters.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.InquiryOrderPageResponse;
import com.zalrerel.connector.pojo.OfferOrderPageResponse;
import com.zalrerel.connector.pojo.OfferOrderResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IOfferAPI {
	
	@POST("offer/order/list?")
	Observable<OfferOrderPageResponse> list(@QueryMap Map<String,String> params);
	
	/**
	 * Yields inquiry-order pages, the same type as IInquiryAPI.list.
	 */
	@POST("offer/order/list/qorder?")
	Observable<InquiryOrderPageResponse> listInquiryOrder(@QueryMap Map<String,String> params);
	
	/**
	 * This path has no trailing "?", but Retrofit still appends the map entries as query
	 * parameters.
	 */
	@POST("offer/order/create")
	Observable<OfferOrderResponse> create(@QueryMap Map<String,String> params);
}
