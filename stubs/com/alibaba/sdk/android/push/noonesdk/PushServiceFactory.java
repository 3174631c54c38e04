/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), which no registry these
 * machines reach serves. A plain local stand-in: there is no push server behind it. Holds the one
 * CloudPushService of the app. Registering succeeds locally at once; the device id is a UUID made on
 * first use and kept in the SharedPreferences file "push_service_stand_in".
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final String PREFS_NAME = "push_service_stand_in";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static final LocalPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        SERVICE.setContext(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class LocalPushService implements CloudPushService {

        private Context mContext;
        private Class<?> mPushIntentService;

        synchronized void setContext(Context context) {
            if (context != null) {
                Context app = context.getApplicationContext();
                mContext = app != null ? app : context;
            }
        }

        @Override
        public synchronized void setPushIntentService(Class<?> cls) {
            // kept for the messages a push server would deliver; this stand-in has none
            mPushIntentService = cls;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            setContext(context);
            String deviceId = getDeviceId();
            if (callback == null) {
                return;
            }
            if (deviceId == null) {
                callback.onFailed("NO_CONTEXT", "push service has no context");
            } else {
                callback.onSuccess("success");
            }
        }

        @Override
        public synchronized String getDeviceId() {
            if (mContext == null) {
                return null;
            }
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String deviceId = prefs.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
            }
            return deviceId;
        }
    }
}
