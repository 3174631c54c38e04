/*
 * Declares the focused-goods calls as a Retrofit service: add, page through and remove, each sent
 * as a POST with query parameters.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.BaseResponse;
import com.zalrerel.connector.pojo.FocusGoodsPageResponse;
import com.zalrerel.connector.pojo.UserResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IFocusGoodsAPI {
	
	/**
	 * create is typed to UserResponse, so its reply can fill the user, focusGoodsList and
	 * focusBrandList fields.
	 */
	@POST("focus/create?")
	Observable<UserResponse> create(@QueryMap Map<String,String> params);
	
	@POST("focus/list?")
	Observable<FocusGoodsPageResponse> list(@QueryMap Map<String,String> params);
	
	@POST("focus/delete?")
	Observable<BaseResponse> delete(@QueryMap Map<String,String> params);
}
