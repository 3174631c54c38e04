package com.zalrerel.connector.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Common helpers: string checks, toasts, dp conversion, the device id, the guide flag and the
 * request parameters. init must run first (the Application does it).
 */
public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /** SharedPreferences key of the device id */
    private static final String KEY_DEVICE_ID = "deviceId";
    /** SharedPreferences key of the guide-seen flag */
    private static final String KEY_GUIDE = "isGuide";

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The kept device id, or null when pullDeviceId has not run yet.
     */
    public static String getDeviceId() {
        return SharedPreferencesUtils.getInstance().getString(KEY_DEVICE_ID, null);
    }

    /**
     * Reads the phone's device id (needs READ_PHONE_STATE; API 29+ refuses it), else ANDROID_ID,
     * else a random UUID, and keeps it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void pullDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.w(TAG, "device id not readable", e);
        }
        if (isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        SharedPreferencesUtils.getInstance().put(KEY_DEVICE_ID, deviceId).commit();
    }

    /**
     * Whether the guide has been seen.
     */
    public static boolean isGuide() {
        return SharedPreferencesUtils.getInstance().getBoolean(KEY_GUIDE, false);
    }

    public static void setGuide() {
        SharedPreferencesUtils.getInstance().put(KEY_GUIDE, true).commit();
    }

    public static Map<String, String> createUrlParam(String[][] pairs) {
        return createUrlParam(false, pairs);
    }

    /**
     * The pairs (a null value leaves its pair out) plus "deviceId" when known and, except for the
     * token request itself, "token" when there is one.
     */
    public static Map<String, String> createUrlParam(boolean isTokenRequest, String[][] pairs) {
        Map<String, String> param = new LinkedHashMap<>();
        if (pairs != null) {
            for (String[] pair : pairs) {
                if (pair != null && pair.length > 1 && pair[0] != null && pair[1] != null) {
                    param.put(pair[0], pair[1]);
                }
            }
        }
        String deviceId = getDeviceId();
        if (isNotEmpty(deviceId)) {
            param.put("deviceId", deviceId);
        }
        if (!isTokenRequest) {
            String token = UserManager.getToken();
            if (isNotEmpty(token)) {
                param.put("token", token);
            }
        }
        return param;
    }
}
