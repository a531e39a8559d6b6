/*
 * Checks live connectivity through the application's ConnectivityManager and reads a stream into a
 * string through TextUtil.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentarix.whapp.SLDApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络状态与读取响应
 */
public class NetworkUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) SLDApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		return TextUtil.convertStreamToString(is);
	}
}
