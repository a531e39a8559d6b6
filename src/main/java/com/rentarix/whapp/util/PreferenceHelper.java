/*
 * Reads and writes single boolean or string values in private SharedPreferences files chosen by
 * name, opening the file afresh on each call.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences
 */
public class PreferenceHelper {

	private static SharedPreferences get(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Each write uses commit, which stores synchronously and blocks the calling thread until done.
	 */
	public static void write(Context context, String fileName, String key, boolean value) {
		get(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, String value) {
		get(context, fileName).edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent from the file.
	 */
	public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
		return get(context, fileName).getBoolean(key, defValue);
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		return get(context, fileName).getString(key, defValue);
	}
}
