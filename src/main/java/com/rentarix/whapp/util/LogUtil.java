/*
 * Forwards messages to Android's Log at each level, using LogTag.APP as the tag unless one is
 * given.
 */
package com.rentarix.whapp.util;

import android.util.Log;

/**
 * 日志输出工具，统一使用LogTag.APP作为默认标签
 */
public class LogUtil {

	public static String getLogUtilsTag(Class<?> clazz) {
		// Builds a tag from LogTag.APP, a dot, then the class's simple name.
		return LogTag.APP + "." + clazz.getSimpleName();
	}

	public static void v(String msg) {
		// String.valueOf turns a null message into "null", so Log never receives null; the same
		// holds for every method here.
		Log.v(LogTag.APP, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(LogTag.APP, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(LogTag.APP, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(LogTag.APP, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(LogTag.APP, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
