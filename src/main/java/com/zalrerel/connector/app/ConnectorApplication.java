package com.zalrerel.connector.app;

import android.app.Application;

import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.NotificationUtils;
import com.zalrerel.connector.util.SharedPreferencesUtils;

/**
 * Sets up preferences and CommonUtils before any screen runs, then starts push registration.
 */
public class ConnectorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.initParam(this);
        CommonUtils.init(this);
        NotificationUtils.initCloudChannel(this);
    }
}
