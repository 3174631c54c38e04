/*
 * Runs the launch sequence: make sure a device id exists, fetch a device token, then route the
 * user after a short pause. If an id is already present, the token is requested at once. Otherwise
 * the READ_PHONE_STATE permission is requested first, and the token request follows only if it is
 * granted. A successful token reply stores the device and calls doNext, which after 2 seconds
 * opens Main, Login or Guide and finishes this activity.
 */
package com.zalrerel.connector.activity;

import android.Manifest;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.zalrerel.connector.R;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.ISysAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.DeviceResponse;
import com.zalrerel.connector.util.ActivityUtils;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    @Override
    int getContentViewLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initContent() {
        super.initContent();
        // The permission prompt is skipped whenever a device id is already available.
        if (CommonUtils.isNotEmpty(CommonUtils.getDeviceId())) {
            getToken();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // On grant the device id is pulled, then the token is requested as in
                            // the branch above.
                            CommonUtils.pullDeviceId();
                            getToken();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // On denial only a toast appears: no token is requested and no screen
                            // follows, so the app stays on the splash.
                            CommonUtils.showToast("未授于权限会影响应用的正常使用");
                        }
                    })
                    .start();
        }
    }

    /**
     * 获取到设备信息后的跳转
     */
    private void doNext() {
        // doNext runs from a main-thread observer, so this Handler is created on the main thread
        // and the delayed routing also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guide flag takes precedence. Without it the user goes to GuideActivity
                // whether logged in or not; with it, logged-in users go to MainActivity and others
                // to LoginActivity.
                if (UserManager.isLogin()) {
                    if (CommonUtils.isGuide()) {
                        IntentUtils.skipActivity(SplashActivity.this, MainActivity.class);
                    } else {
                        IntentUtils.skipActivity(SplashActivity.this, GuideActivity.class);
                    }
                } else {
                    if (CommonUtils.isGuide()) {
                        IntentUtils.skipActivity(SplashActivity.this, LoginActivity.class);
                    } else {
                        IntentUtils.skipActivity(SplashActivity.this, GuideActivity.class);
                    }
                }
                // Finishing after the jump keeps the splash out of the back stack.
                ActivityUtils.getActivityUtils().finishActivity(SplashActivity.this);
            }
        }, 2000L);
    }

    /**
     * Token请求
     */
    private void getToken() {
        Map<String, String> param = CommonUtils.createUrlParam(true, null);
        RetrofitFactory.getRetrofit().create(ISysAPI.class)
                .token(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceResponse>() {
                    @Override
                    public void accept(@NonNull DeviceResponse response) throws Exception {
                        // A code other than "0000" shows the message and stops here, leaving the
                        // user on the splash; doNext runs only after the device is stored.
                        if (response.getCode().equals("0000")) {
                            UserManager.setDevice(response.getDevice());
                            doNext();
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network errors are only printed, which also leaves the splash showing.
                        ErrorAction.print(throwable);
                    }
                });
    }
}
