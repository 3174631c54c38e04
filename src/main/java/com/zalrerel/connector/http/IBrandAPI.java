/*
 * Declares the brand calls as a Retrofit service: listing, name search, and subscribing or
 * unsubscribing a brand. All parameters travel as query parameters of a POST.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.BrandNameListResponse;
import com.zalrerel.connector.pojo.BrandPageResponse;
import com.zalrerel.connector.pojo.CommonResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IBrandAPI {
	
	@POST("sku/list?")
	Observable<BrandPageResponse> list(@QueryMap Map<String,String> params);
	
	@POST("sku/search?")
	Observable<BrandNameListResponse> search(@QueryMap Map<String,String> params);
	
	/**
	 * subscribe and unsubscribe are a create/delete pair on the same focus-brand path and return
	 * the same CommonResponse type.
	 */
	@POST("sku/focus/brand/create?")
	Observable<CommonResponse> subscribe(@QueryMap Map<String,String> params);
	
	@POST("sku/focus/brand/delete?")
	Observable<CommonResponse> unsubscribe(@QueryMap Map<String,String> params);
}
