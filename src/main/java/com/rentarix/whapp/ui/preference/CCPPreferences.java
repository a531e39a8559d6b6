/*
 * Reads and writes app settings in the private SharedPreferences file named by CCPAppManager,
 * checking a new value against the type of the setting's default first.
 */
package com.rentarix.whapp.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InvalidClassException;

import com.rentarix.whapp.pluge.ui.CCPAppManager;

/**
 * 应用设置项(CCPPreferenceSettings)所在的SharedPreferences
 */
public class CCPPreferences {

	public static SharedPreferences getSharedPreferences() {
		return CCPAppManager.getContext().getSharedPreferences(
				CCPAppManager.getSharePreferenceName(), Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存设置项；commit为false时异步写入；值的类型与设置项的默认值不同时抛出InvalidClassException
	 */
	public static void savePreference(CCPPreferenceSettings setting, Object value, boolean commit)
			throws InvalidClassException {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		String key = setting.getId();
		Object def = setting.getDefaultValue();
		// Example: a setting whose default is a Boolean rejects Integer 1 before anything is
		// written; a null value or a null default skips the check.
		if (value != null && def != null && !def.getClass().isInstance(value)) {
			throw new InvalidClassException(value.getClass().getName(), "expected " + def.getClass().getName());
		}
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Any other type is stored as its toString text, so a Long 5 becomes the string 5.
			editor.putString(key, value == null ? null : value.toString());
		}
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
