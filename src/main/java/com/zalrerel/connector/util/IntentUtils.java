package com.zalrerel.connector.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalrerel.connector.R;

import java.io.Serializable;
import java.util.Map;

/**
 * 工具类: 跳转Intent操作
 * 1. 跳转至其他Activity
 *
 * 2. 打开拨号界面
 */
public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    /**
     * 跳转至其他activity, 不带参数
     * @param activity
     * @param cls
     */
    public static void skipActivity(Activity activity, Class<?> cls){

        // Every overload passes null for the parts it lacks and calls the eight-argument method.
        skipActivity(activity, cls, null, null, null, null, null, null);
    }

    /**
     * 跳转至其他activity, 带任意参数
     * @param activity
     * @param cls
     * @param param
     */
    public static void skipActivity(Activity activity, Class<?> cls, Serializable param){

        skipActivity(activity, cls, param, null, null, null, null, null);
    }

    /**
     * 跳转至其他activity, 带bundle
     * @param activity
     * @param cls
     * @param intentBundle
     */
    public static void skipActivity(Activity activity, Class<?> cls, Bundle intentBundle){

        skipActivity(activity, cls, null, null, null, null, null, intentBundle);
    }

    /**
     * 跳转至其他activity, 携带任意参数与bundle
     * @param activity
     * @param cls
     * @param intentBundle
     * @param param
     */
    public static void skipActivity(Activity activity, Class<?> cls, Bundle intentBundle, Serializable param){

        skipActivity(activity, cls, param, null, null, null, null, intentBundle);
    }


    /**
     * 跳转至其他activity, 带bundle与字典
     * @param activity
     * @param cls
     * @param intentBundle
     * @param paramMap
     */
    public static void skipActivity(Activity activity, Class<?> cls, Bundle intentBundle, Map<String, Serializable> paramMap){

        skipActivity(activity, cls, null, paramMap, null, null, null, intentBundle);
    }

    /**
     * 跳转至其他activity, 需要回调
     * @param activity
     * @param cls
     * @param resultCode
     */
    public static void skipActivityForResult(Activity activity, Class<?> cls, int resultCode){

        // The int is autoboxed to Integer. A non-null value is what selects startActivityForResult
        // below.
        skipActivity(activity, cls, null, null, null, null, resultCode, null);
    }

    /**
     * 跳转至其他activity, 带参数且需要回调
     * @param activity
     * @param cls
     * @param resultCode
     * @param param
     */
    public static void skipActivityForResult(Activity activity, Class<?> cls, int resultCode, Serializable param){

        skipActivity(activity, cls, param, null, null, null, resultCode, null);
    }


    /**
     * 跳转至其他activity, 带bundle且需要回调
     * @param activity
     * @param cls
     * @param resultCode
     * @param intentBundle
     */
    public static void skipActivityForResult(Activity activity, Class<?> cls, int resultCode, Bundle intentBundle){

        skipActivity(activity, cls, null, null, null, null, resultCode, intentBundle);
    }


    /**
     * 跳转至其他activity, 带bundle与参数且需要回调
     * @param activity
     * @param cls
     * @param resultCode
     * @param intentBundle
     * @param param
     */
    public static void skipActivityForResult(Activity activity, Class<?> cls, int resultCode, Bundle intentBundle, Serializable param){

        skipActivity(activity, cls, param, null, null, null, resultCode, intentBundle);
    }

    /**
     * 跳转至其他activity, 支持任意参数，单个参数，字典；支持intent动画
     * resultCode 不为空时以 startActivityForResult 启动
     */
    public static void skipActivity(Activity activity, Class<?> cls, Serializable param, Map<String, Serializable> paramMap, Integer pushIn, Integer pushOut, Integer resultCode, Bundle intentBundle) {

        Intent intent = new Intent();
        intent.setClass(activity, cls);

        //bundle 存储
        if(intentBundle != null){
            // Bundle extras are added first. A later "param" extra or map entry with the same key
            // overwrites the bundle value.
            intent.putExtras(intentBundle);
        }

        //任意参数
        if(param != null){
            intent.putExtra("param", param);
        }

        //传递多个参数
        if (paramMap != null) {
            for (Map.Entry<String, Serializable> entry:paramMap.entrySet()) {
                // Map entries are added after param, so a map key "param" replaces the single
                // parameter.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        if (resultCode == null) {
            activity.startActivity(intent);
        } else {
            // The value is used as the request code and comes back to this activity's
            // onActivityResult.
            activity.startActivityForResult(intent, resultCode);
        }

        //界面做动画控制
        if( (pushIn != null) && (pushOut != null) ){
            activity.overridePendingTransition(pushIn, pushOut);
        }else{
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); //默认动画
        }
    }


    /**
     * 打开拨号界面并填入号码
     *
     */
    public static void enterCallWithoutAgree(Activity activity, String telPhone){

        // telPhone is concatenated unchecked, so a null number becomes "tel:null". ACTION_DIAL
        // only fills in the dialer and places no call.
        Uri uri = Uri.parse("tel:" + telPhone);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
