/*
 * Persists login state, phone number and password in the preference file named by FILENAME, using
 * the application context captured when the class loads.
 */
package com.rentarix.whapp.util;

import android.content.Context;

import com.rentarix.whapp.SLDApplication;

import org.apache.http.util.TextUtils;

/**
 * 用于存储登陆状态
 */
public class LoginStateUtil {
  
  private static final String FILENAME = "LoginStateUtil";
  // 记录登陆状态
  private static final String FLAG = "LoginStateUtil_login";
  // 存储当前登陆成功的手机号
  private static final String PHONE_FLAG = "phone";
  // 存储当前登陆成功的密码
  private static final String PWD_FLAG = "pwd";
  
  /**
   * This is evaluated once at class load, so the SLDApplication instance must exist before any
   * method here runs.
   */
  private static Context mContext = SLDApplication.getInstance().getApplicationContext();
  
  public static void login() {
    PreferenceHelper.write(mContext, FILENAME, FLAG, true);
  }
  
  public static void logout() {
    PreferenceHelper.write(mContext, FILENAME, FLAG, false);
  }
  
  public static boolean wasLogin() {
    return PreferenceHelper.readBoolean(mContext, FILENAME, FLAG, false);
  }
  
  public static void writePhone(String phone) {
    // Null or empty input is ignored, leaving any earlier stored phone in place.
    if (!TextUtils.isEmpty(phone)) {
      PreferenceHelper.write(mContext, FILENAME, PHONE_FLAG, phone);
    }
  }
  
  public static String readPhone() {
    return PreferenceHelper.readString(mContext, FILENAME, PHONE_FLAG, "");
  }
  
  public static void writePwd(String pwd) {
    // Same rule as writePhone: an empty password never overwrites the stored one.
    if (!TextUtils.isEmpty(pwd)) {
      PreferenceHelper.write(mContext, FILENAME, PWD_FLAG, pwd);
    }
  }
  
  public static String readPwd() {
    return PreferenceHelper.readString(mContext, FILENAME, PWD_FLAG, "");
  }
  
}
