/*
 * Keeps app settings in one private SharedPreferences file, opened once when the class loads, and
 * exposes static getters and setters over it. Every write goes through edit() and commits at once,
 * and the key constants are meant to be passed to putString and getString.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentarix.whapp.SLDApplication;

/**
 * 存储咨询配置
 */
public class SCConfig {
    public static final String KEY_PRIVATE_CLOUD = "private_cloud";
    public static final String KEY_AREA_TIME_STAMP = "area_time_stamp";
    public static final String KEY_DEPART_TIME_STAMP = "depart_time_stamp";
    public static final String KEY_HOSPITAL_TIME_STAMP = "hospital_time_stamp";
    public static final String KEY_DUTY_TIME_STAMP = "duty_time_stamp";
    public static final String KEY_ICALL_ADDRESS = "icall_server";
    public static final String KEY_FILE_ADDRESS = "file_server";
    public static final String KEY_CONSULT_ADDRESS = "consult_server";

    private static SharedPreferences mConfig = null;

    static {
        // The static initializer needs SLDApplication.getInstance() to be ready before the first
        // use of this class; otherwise class loading fails.
        if (mConfig == null) {
            mConfig = SLDApplication.getInstance()
                    .getSharedPreferences("com.hisun.rentarix.consult_config",
                            Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences.Editor edit() {
        return mConfig.edit();
    }

    public static void setConsultPhone(String key, boolean visiable) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        edit().putBoolean(key, visiable).commit();
    }

    public static boolean getConsultPhone(String visiable) {
        // The argument is the key; a missing key reads as true.
        return mConfig.getBoolean(visiable, true);
    }

    public static void setPayOrderState(String order) {
        edit().putString("pay_order", order).commit();
    }

    public static String getPayOrderState() {
        // A missing value reads as "", so callers cannot tell it from a stored empty string.
        return mConfig.getString("pay_order", "");
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // Also defaults to "", with the same inability to tell a missing key from an empty value.
        return mConfig.getString(key, "");
    }

    public static void removeKey(String key) {
        edit().remove(key).commit();
    }

}
