/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), which no registry these
 * machines reach serves. A plain local stand-in: there is no push server behind it. The outcome of a
 * CloudPushService call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
