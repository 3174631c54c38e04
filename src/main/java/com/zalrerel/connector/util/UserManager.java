/*
 * Keeps the logged-in user, the device record and two focus lists in static fields, backed by JSON
 * strings in the shared preferences store. Each getter fills its field from the store on first
 * use, and each setter replaces the field and writes the JSON back with a blocking commit, so
 * memory and storage agree once a setter returns. SharedPreferencesUtils.initParam must run before
 * the first access, since getInstance builds its singleton from the context saved there.
 */
package com.zalrerel.connector.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerel.connector.pojo.vo.Device;
import com.zalrerel.connector.pojo.vo.User;

import java.util.List;

public class UserManager {
    public static User user;
    public static Device device;
    private static List<String> focusGoodsList;
    private static List<Integer> focusBrandList;

    /**
     * Stores the user first, then both focus lists; each step commits on its own.
     */
    public static void doLogin(User user, List<String> focusGoodsList, List<Integer> focusBrandList) {
        setUser(user);
        setFocusGoodsList(focusGoodsList);
        setFocusBrandList(focusBrandList);
    }

    public static List<String> getFocusGoodsList() {
        if(focusGoodsList == null) {
            String focusGoodsJson = SharedPreferencesUtils.getInstance()
                    .getString("focusGoodsList", "[]");
            Gson gson = new Gson();
            // The array is parsed without an element type; when the key is missing the default
            // "[]" gives an empty list rather than null.
            focusGoodsList = gson.fromJson(focusGoodsJson, List.class);
        }
        return focusGoodsList;
    }

    private static void setFocusGoodsList(List<String> focusGoodsList) {
        UserManager.focusGoodsList = focusGoodsList;
        Gson gson = new Gson();
        String focusGoodsJson = gson.toJson(focusGoodsList);
        SharedPreferencesUtils.getInstance()
                .put("focusGoodsList", focusGoodsJson)
                .commit();
    }

    public static List<Integer> getFocusBrandList() {
        if(focusBrandList == null) {
            String focusBrandJson = SharedPreferencesUtils.getInstance().getString("focusBrandList", "[]");
            Gson gson = new Gson();
            // Parsed as a list of Integer, so the ids read back as they were stored.
            focusBrandList = gson.fromJson(focusBrandJson, new TypeToken<List<Integer>>() {}.getType());
        }
        return focusBrandList;
    }

    private static void setFocusBrandList(List<Integer> focusBrandList) {
        UserManager.focusBrandList = focusBrandList;
        Gson gson = new Gson();
        String focusBrandJson = gson.toJson(focusBrandList);
        SharedPreferencesUtils.getInstance()
                .put("focusBrandList", focusBrandJson)
                .commit();
    }

    public static User getUser() {
        if(user == null) {
            String userJson = SharedPreferencesUtils.getInstance().getString("user", "");
            Gson gson = new Gson();
            // With the default "", Gson returns null, so the field stays null and the store is
            // read again on the next call.
            user = gson.fromJson(userJson, User.class);
        }
        return user;
    }

    private static void setUser(User p) {
        user = p;
        Gson gson = new Gson();
        String userJson = gson.toJson(p);
        // After doLogout, p is null and toJson writes the text "null", which getUser later parses
        // back to null.
        SharedPreferencesUtils.getInstance().put("user", userJson).commit();
    }

    public static int getUserId() {
        if(getUser() != null) {
            return getUser().getUserId();
        }
        // 0 stands for "no user", and isLogin depends on this value.
        return 0;
    }

    public static Device getDevice() {
        if(device == null) {
            String deviceJson = SharedPreferencesUtils.getInstance().getString("device", "");
            Gson gson = new Gson();
            device = gson.fromJson(deviceJson, Device.class);
        }
        return device;
    }

    public static void setDevice(Device p) {
        device = p;
        Gson gson = new Gson();
        String deviceJson = gson.toJson(p);
        SharedPreferencesUtils.getInstance().put("device", deviceJson).commit();
    }

    public static String getSecurityKey() {
        if(getDevice() != null) {
            return getDevice().getSecurityKey();
        }
        // An empty string is returned when no device record is stored.
        return "";
    }

    public static String getToken() {
        if(getDevice() != null) {
            return getDevice().getToken();
        }
        return "";
    }

    public static boolean isLogin() {
        return getUserId() !=0 ;
    }

    /**
     * Only the user is cleared; the device and both focus lists stay in memory and in storage.
     */
    public static void doLogout() {
        setUser(null);
    }

}
