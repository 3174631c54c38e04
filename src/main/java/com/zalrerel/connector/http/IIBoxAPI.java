/*
 * Declares the inbox calls as a Retrofit service: a paged list and a delete, both POSTed with the
 * map sent as query parameters.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.BaseResponse;
import com.zalrerel.connector.pojo.InboxPageResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IIBoxAPI {
	
	@POST("inbox/list?")
	Observable<InboxPageResponse> list(@QueryMap Map<String,String> params);
	
	@POST("inbox/delete?")
	Observable<BaseResponse> delete(@QueryMap Map<String,String> params);
}
