/*
 * Declares the address endpoints as a Retrofit service: each method POSTs to its relative path and
 * sends every map entry as a URL query parameter, not in the body. Each method returns the parsed
 * reply through an RxJava Observable.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.AddressPageResponse;
import com.zalrerel.connector.pojo.AddressResponse;
import com.zalrerel.connector.pojo.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IAddressAPI {

	@POST("address/list?")
	Observable<AddressPageResponse> list(@QueryMap Map<String,String> params);
	
	@POST("address/create?")
	Observable<AddressResponse> create(@QueryMap Map<String,String> params);

	@POST("address/update?")
	Observable<AddressResponse> update(@QueryMap Map<String,String> params);
	
	@POST("address/delete?")
	Observable<BaseResponse> delete(@QueryMap Map<String,String> params);
	
	@POST("address/default/update?")
	Observable<AddressResponse> defaultUpdate(@QueryMap Map<String,String> params);
	
	/**
	 * All six methods share one contract: the map may be empty, but Retrofit rejects a null map or
	 * null keys and values.
	 */
	@POST("address/default/get?")
	Observable<AddressResponse> defaultAdddress(@QueryMap Map<String,String> params);
}
