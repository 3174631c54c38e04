/*
 * Declares the account calls as a Retrofit service. Paths under login/ cover login, validation,
 * SMS, password reset, registration and third-party login. Paths under member/ change profile
 * data, bindings and logout. Each method POSTs its map entries as query parameters and emits the
 * reply through an Observable.
 */
package com.zalrerel.connector.http;

import com.zalrerel.connector.pojo.CommonResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IConnectorApi {

	/**
	 * Every method here is declared to return CommonResponse, so the declared type does not tell
	 * one endpoint's reply from another's. Callers must know which fields each call fills.
	 */
	@POST("login/dologin?")
	Observable<CommonResponse> postLogin(@QueryMap Map<String,String> params);
	
	@POST("login/valid?")
	Observable<CommonResponse> postLoginVaild(@QueryMap Map<String,String> params);
	
	@POST("login/sms?")
	Observable<CommonResponse> postLoginSms(@QueryMap Map<String,String> params);
	
	/** 修改密码 */
	@POST("login/password/reset?")
	Observable<CommonResponse> postPasswordReset(@QueryMap Map<String,String> params);

	/** 更新头像 */
	@POST("member/update/avator?")
	Observable<CommonResponse> postUpdateAvatar(@QueryMap Map<String,String> params);
	
	/** 更新基本信息 */
	@POST("member/update/info?")
	Observable<CommonResponse> postUpdateInfo(@QueryMap Map<String,String> params);

	/** 更新密码 */
	@POST("member/update/password?")
	Observable<CommonResponse> postUpdatePassword(@QueryMap Map<String,String> params);
	
	/** 注册用户 */
	@POST("login/register?")
	Observable<CommonResponse> postRegister(@QueryMap Map<String,String> params);
	
	/** 登出 */
	@POST("member/logout?")
	Observable<CommonResponse> postLogout(@QueryMap Map<String,String> params);
	
	/** 第三方登入 */
	@POST("login/thirdparty/login?")
	Observable<CommonResponse> postThirdPartyLogin(@QueryMap Map<String,String> params);
	
	/** 第三方绑定手机号码 */
	@POST("member/bind/thirdparty?")
	Observable<CommonResponse> postBindThird(@QueryMap Map<String,String> params);

	/** 绑定手机号 */
	@POST("member/bind/phone?")
	Observable<CommonResponse> postBindPhone(@QueryMap Map<String,String> params);
}
