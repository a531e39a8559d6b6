// Stand-in for the cloud-communication SDK's logger (outside SDK).
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {
	public static void d(String msg) {
		Log.d("SDK", msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
