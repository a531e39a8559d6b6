/*
 * Builds cookie-style "Name=value" strings from device, account and SDK data, joining the fields
 * with '#' and logging each result before returning it. Every field is read from ToolUtils at call
 * time. A blank field becomes an empty string, so the number of '#' separators stays the same even
 * when data is missing. The instance fields are region defaults and are not read by any of the
 * static builders.
 */
package com.fentenix.h5.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ABSHeader {
    public static final int PlatID = 10000;
    public static final int OsType = 1;
    public static final String Version = "3.4.3";
    public static final String Version_SDK = "h5_sdk_1.0.0";
    /**
     * Not final, so a change here shows up as the last PhoneInfo field in every later call.
     */
    public static int DeviceType = 100;
    public String mCountry = "CHN";
    public String mLang = "CHS";
    public String mCurrency = "RMB";
    public String SDKType_values = "1001";
    public ABSHeader() {
    }

    /**
     * Both positions come from ToolUtils.getAcid. A blank acid gives "Cpinfo=#999#", while a value
     * A gives "Cpinfo=A#A#". getAcid is called up to four times per build.
     */
    public static String getCookieCpinfo(Context context) {
        String cpinfo = "Cpinfo="
                + (TextUtils.isEmpty(ToolUtils.getAcid(context)) ? "" : ToolUtils.getAcid(context))
                + "#"
                + (TextUtils.isEmpty(ToolUtils.getAcid(context)) ? "999" : ToolUtils.getAcid(context))
                + "#";
        LogUtil.d("ABSHeader", "Cpinfo===:" + cpinfo);
        return cpinfo;
    }

    /**
     * The fields are the Android ID, the OS version and a literal 1, so a blank Android ID yields
     * "OSInfo=#" followed by the version and "#1".
     */
    public static String getCookieOSInfo(Context context) {
        String cookie = "OSInfo="
                + (TextUtils.isEmpty(ToolUtils.getAndroidId(context)) ? "" : ToolUtils.getAndroidId(context))
                + "#"
                + (TextUtils.isEmpty(ToolUtils.getOsVersion()) ? "" : ToolUtils.getOsVersion())
                + "#"
                + 1;
        LogUtil.d("ABSHeader", "OSInfo===:" + cookie);
        return cookie;
    }

    /**
     * Six fields in fixed order: IMSI, IMEI, MAC address, network, Build.MODEL, DeviceType. Only
     * the first four are checked for blank.
     */
    public static String getCookiePhoneInfo(Context context) {
        String cookie = "PhoneInfo="
                + (TextUtils.isEmpty(ToolUtils.getImsi(context)) ? "" : ToolUtils.getImsi(context))
                + "#"
                + (TextUtils.isEmpty(ToolUtils.getImei(context)) ? "" : ToolUtils.getImei(context))
                + "#"
                + (TextUtils.isEmpty(ToolUtils.getMacAddress(context)) ? "" : ToolUtils.getMacAddress(context))
                + "#"
                + (TextUtils.isEmpty(ToolUtils.getNetwork(context)) ? "" : ToolUtils.getNetwork(context))
                + "#"
                + Build.MODEL
                + "#"
                + DeviceType;
        LogUtil.d("ABSHeader", "PhoneInfo===:" + cookie);
        return cookie;
    }

    /**
     * The two version constants come first, then the terminal id, which is empty when ToolUtils
     * returns blank.
     */
    public static String getCookieSDKinfo(Context context) {
        String SDKinfo = "SDKinfo="
                + Version
                + "#"
                + Version_SDK
                + "#"
                + (TextUtils.isEmpty(ToolUtils.getTerminalId(context)) ? "" : ToolUtils.getTerminalId(context));
        LogUtil.d("ABSHeader", "SDKinfo===:" + SDKinfo);
        return SDKinfo;
    }

}
