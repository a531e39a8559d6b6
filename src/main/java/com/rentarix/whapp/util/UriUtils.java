/*
 * Opens a link in whatever activity handles ACTION_VIEW, taking either explicit arguments or a
 * JSON object whose fields are read by getJsonValue. The isAuth and isToken flags travel on the
 * intent as string extras set to "1".
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class UriUtils {
	private static final String[] Json_Key_Urls = { "url", "href", "src" };
	private static final String[] Json_Key_Names = { "name", "title", "text" };

	/**
	 * Tries the names in order and returns the value of the first one present, so with
	 * {"href":"b","url":"a"} the "url" value wins; missing keys, a null object or a read error all
	 * give "".
	 */
	private static String getJsonValue(JSONObject json, String... names) {
		if (json != null) {
			try {
				for (String key : names) {
					if (json.has(key)) {
						return json.getString(key);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 打开一个url
	 * @param context
	 * @param url
	 * @param title
	 * @param isAuth
	 * @param isToken
	 */
	public static void openUrl(Context context, String url, String title, boolean isAuth, boolean isToken) {
		// An empty URL does nothing at all and raises no error.
		if (!TextUtil.isEmpty(url)) {
			Intent urlIntent = new Intent(Intent.ACTION_VIEW);
			urlIntent.setData(Uri.parse(url));
			if (isAuth) {
				urlIntent.putExtra("isAuth", "1");
			}
			if (isToken) {
				urlIntent.putExtra("isToken", "1");
			}
			context.startActivity(urlIntent);
		}
	}
	

	public static void openUrl(Context context, JSONObject json) {
		try {
			String url = getJsonValue(json, Json_Key_Urls);
			String title = getJsonValue(json, Json_Key_Names);
			
			String value = getJsonValue(json, "isAuth");
			// Accepts "1" or "true" in any letter case; an absent field reads as "" and so becomes
			// false.
			boolean isAuth = value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true") ? true : false;
			
			value = getJsonValue(json, "isToken");
			boolean isToken = value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true") ? true : false;
			
			UriUtils.openUrl(context, url, title, isAuth, isToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
