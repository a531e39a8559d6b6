/*
 * Small helpers that read or save app preferences, test message user data, delete files and detect
 * Chinese text, each delegating to other utility classes.
 */
package com.rentarix.whapp.util;

import com.rentarix.whapp.ui.preference.CCPPreferenceSettings;
import com.rentarix.whapp.ui.preference.CCPPreferences;

import java.io.InvalidClassException;
import java.util.ArrayList;

/**
 * 企业管理员帐号、系统消息判断等通用方法
 */
public class GenerateUtils {

	/**
	 * 保存的企业管理员帐号，未保存时为 ""
	 */
	public static String getEnterpriseAdmin() {
		// Falls back to the setting's own default value when nothing is stored.
		return CCPPreferences.getSharedPreferences().getString(
				CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN.getId(),
				(String) CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN.getDefaultValue());
	}

	public static void savePreference(CCPPreferenceSettings setting, String value) {
		try {
			// An InvalidClassException is only logged, so callers get no failure signal.
			CCPPreferences.savePreference(setting, value, true);
		} catch (InvalidClassException e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * userData中带有消息类型的是企业系统消息
	 */
	public static boolean isEnterpriseSystem(String userData) {
		return UserData.getInstance().containsKey(userData, UserData.UserDataKey.MESSAGE_TYPE);
	}

	public static void delFiles(ArrayList<String> paths) {
		FileUtil.delFiles(paths);
	}

	/**
	 * 是否含有中文字符
	 */
	public static boolean checkChar(String str) {
		// Matches any character in the basic CJK range anywhere in the string; null gives false.
		return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
	}
}
