/*
 * Declares the inquiry-order calls as a Retrofit service: create, update, complete, page through
 * orders, and page through the offers made on them. Each call POSTs its map as query parameters.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.InquiryOrderPageResponse;
import com.zalrerel.connector.pojo.InquiryOrderResponse;
import com.zalrerel.connector.pojo.OfferOrderPageResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IInquiryAPI {
	
	@POST("inquiry/order/create?")
	Observable<InquiryOrderResponse> create(@QueryMap Map<String,String> params);
	
	@POST("inquiry/order/update?")
	Observable<InquiryOrderResponse> update(@QueryMap Map<String,String> params);
	
	/**
	 * create, update and complate all yield InquiryOrderResponse, which carries the order plus a
	 * notifyCount.
	 */
	@POST("inquiry/order/complete?")
	Observable<InquiryOrderResponse> complate(@QueryMap Map<String,String> params);
	
	@POST("inquiry/order/list?")
	Observable<InquiryOrderPageResponse> list(@QueryMap Map<String,String> params);
	
	/**
	 * Returns the same OfferOrderPageResponse type as IOfferAPI.list.
	 */
	@POST("inquiry/order/offer/list?")
	Observable<OfferOrderPageResponse> offerList(@QueryMap Map<String,String> params);
}
