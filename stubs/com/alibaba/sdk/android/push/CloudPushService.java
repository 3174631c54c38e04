/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), which no registry these
 * machines reach serves. A plain local stand-in: there is no push server behind it. The device's push
 * registration: the service class pushed messages go to, registering, the device id.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /** The IntentService pushed messages are handed to. */
    void setPushIntentService(Class<?> cls);

    /** Registers this install with the push service; the callback hears the outcome. */
    void register(Context context, CommonCallback callback);

    /** This install's push device id (stable across starts), or null before init/register gave a context. */
    String getDeviceId();
}
