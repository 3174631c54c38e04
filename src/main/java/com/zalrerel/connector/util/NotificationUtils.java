/*
 * Sets up push notifications when the app starts. initCloudChannel first creates the notification
 * channel on Android O or later, then starts and registers the cloud push SDK. Only after
 * registration succeeds does it request a device record from the token endpoint. Only when that
 * reply carries code "0000" does it store the device and call bindDeviceToken, which sends the
 * push device id and any user id to the bind endpoint. Both requests run on the io scheduler, and
 * their replies are handled on the main thread, where UserManager is updated or a toast shows the
 * server message.
 */
package com.zalrerel.connector.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zalrerel.connector.component.MessageIntentService;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.ISysAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.DeviceResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理消息推送
 */

public class NotificationUtils {

    /**
     * Android keys an existing channel by CHANNEL_ID, so changing the id creates a second channel
     * rather than replacing this one.
     */
    public static final String CHANNEL_NAME = "51连接器";
    public static final String CHANNEL_ID = "1";
    public static final String CHANNEL_DESCRIPTION = "51连接器";

    /**
     * 初始化推送
     * @param applicationContext
     */
    public static void initCloudChannel(Context applicationContext) {

        // The channel is created before the push SDK starts, so a notification posted on Android O
        // or later already has a channel to go to.
        createNotificationChannel(applicationContext);
        PushServiceFactory.init(applicationContext);

        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setPushIntentService(MessageIntentService.class);
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("AppMonitorDelegate", "init cloudchannel success");

                // The device id is read only here, after registration has finished, and is kept
                // final so the later subscriber can pass it on to bindDeviceToken.
                final String deviceToken = pushService.getDeviceId();

                Map<String, String> param;

                param = CommonUtils.createUrlParam(true, null);

                // Because replies are observed on the main thread, the UserManager update and the
                // toast both run on the UI thread.
                RetrofitFactory.getRetrofit().create(ISysAPI.class).token(param)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DeviceResponse>() {
                            @Override
                            public void accept(@NonNull DeviceResponse response) throws Exception {

                                // Any code other than "0000" shows the server message and ends the
                                // chain, so the token is never bound without a successful token
                                // call.
                                if(response.getCode().equals("0000")){
                                    UserManager.setDevice(response.getDevice());

                                    bindDeviceToken(deviceToken);
                                }else{
                                    CommonUtils.showToast(response.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Network errors are only printed; no retry is made and no binding
                                // follows.
                                ErrorAction.print(throwable);
                            }
                        });
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On registration failure the error is only logged, so neither the token request
                // nor the binding happens.
                Log.e("AppMonitorDelegate", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

    }


    /**
     * 创建通知渠道
     * 1. app初始化时执行，若通知渠道已存在，则直接忽略
     */
    private static void createNotificationChannel(Context context) {

        // 注册通知渠道，只会在第一次执行createNotificationChannel方法的时候才会创建通知渠道，以后重复创建不会覆盖
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            mChannel.enableLights(true); //Set the LED for this channel
            mChannel.setLightColor(Color.RED); //Set the LED color
            mChannel.enableVibration(true); //是否开启震动
            // In Android's vibration pattern, the first value is a delay and the rest alternate on
            // and off times in milliseconds: 100 ms wait, then 200 ms on, 300 ms off, and so on,
            // for 2800 ms in all.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); //震动规则
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * 绑定推送客户端与用户信息
     * @param deviceToken
     */
    private static void bindDeviceToken(final String deviceToken){

        // Parameters are built as key and value pairs: deviceToken always, and userId only when
        // UserManager returns a non-zero id.
        List<String[]> arr;
        int userId;

        arr = new ArrayList<>();
        arr.add(new String[]{"deviceToken", deviceToken});

        userId = UserManager.getUserId();
        if (userId != 0) {
            arr.add(new String[]{"userId", String.valueOf(userId)});
        }

        // A zero-length String[][] tells toArray the element type; the result has one row per
        // pair, for example two rows when a user id was added.
        String[][] params = arr.toArray(new String[0][]);
        Map<String, String> param = CommonUtils.createUrlParam(params);

        RetrofitFactory.getRetrofit().create(ISysAPI.class).bind(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceResponse>() {
                    @Override
                    public void accept(@NonNull DeviceResponse dresp) throws Exception {

                        // On "0000", the device from the bind reply replaces the one stored after
                        // the token call.
                        if (dresp.getCode().equals("0000")) {
                            UserManager.setDevice(dresp.getDevice());
                        }else{
                            CommonUtils.showToast(dresp.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                    }
                });
    }
}
