/*
 * Thin static wrappers over android.util.Log at debug, info and error level; the three-argument e
 * joins the method name and the message with a space.
 */
package com.fentenix.h5.utils;

import android.util.Log;

/**
 * SDK 日志：统一走 logcat，e 可带方法名
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String method, String msg) {
		Log.e(tag, method + " " + msg);
	}
}
