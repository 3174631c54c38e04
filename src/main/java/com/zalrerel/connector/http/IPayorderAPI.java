/*
 * Declares the pay-order calls as a Retrofit service: list, advance status, cancel and create,
 * each a POST with query parameters.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.PayOrderPageResponse;
import com.zalrerel.connector.pojo.PayOrderResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IPayorderAPI {
	
	@POST("pay/order/list?")
	Observable<PayOrderPageResponse> list(@QueryMap Map<String,String> params);
	
	/**
	 * statusNext, cancel and create share PayOrderResponse, whose order field holds the resulting
	 * pay order.
	 */
	@POST("pay/order/status/next?")
	Observable<PayOrderResponse> statusNext(@QueryMap Map<String,String> params);
	
	@POST("pay/order/cancel?")
	Observable<PayOrderResponse> cancel(@QueryMap Map<String,String> params);
	
	@POST("pay/order/create?")
	Observable<PayOrderResponse> create(@QueryMap Map<String,String> params);
}
