/*
 * Declares the device and token calls as a Retrofit service. Each POSTs its map as query
 * parameters and emits a DeviceResponse.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.DeviceResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ISysAPI {

	/** 同步设备消息，返回token */
	@POST("sys/bind?")
	Observable<DeviceResponse> bind(@QueryMap Map<String,String> params);
	
	/**
	 * reset returns the same DeviceResponse type as bind and token.
	 */
	@POST("sys/reset?")
	Observable<DeviceResponse> reset(@QueryMap Map<String,String> params);
	
	/** 重新获取token */
	@POST("sys/token?")
	Observable<DeviceResponse> token(@QueryMap Map<String,String> params);
}
