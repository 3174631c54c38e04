package com.zalrerel.connector.http;

import android.util.Log;

/**
 * Handles transport errors of the API calls: they are only logged, the screen stays as it is.
 */
public class ErrorAction {

    private static final String TAG = ErrorAction.class.getSimpleName();

    public static void print(Throwable throwable) {
        Log.e(TAG, "request failed", throwable);
    }
}
