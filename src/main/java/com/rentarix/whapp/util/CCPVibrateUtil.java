/*
 * Lazily created singleton that vibrates once for 100 ms through the application context from
 * CCPAppManager, doing nothing when no vibrator service is returned.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.os.Vibrator;

import com.rentarix.whapp.pluge.ui.CCPAppManager;

/**
 * 收到不需通知的新消息时短震动提示。
 */
public class CCPVibrateUtil {
	private static CCPVibrateUtil mInstance;

	public static CCPVibrateUtil getInstace() {
		if (mInstance == null) {
			mInstance = new CCPVibrateUtil();
		}
		return mInstance;
	}

	public void doVibrate() {
		Vibrator vibrator = (Vibrator) CCPAppManager.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
	}
}
