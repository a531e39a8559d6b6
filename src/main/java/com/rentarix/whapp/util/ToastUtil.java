/*
 * Shows short messages on the main thread through one shared Toast. Every overload posts to a
 * main-looper Handler, and the posted task either updates the existing Toast's text and duration
 * or creates it once from the application context, then shows it. Because the one Toast is reused,
 * a new message replaces the text on screen instead of queuing behind it.
 */
package com.rentarix.whapp.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rentarix.whapp.SLDApplication;

public class ToastUtil {
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();
	
	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(int msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final CharSequence msg, final int len) {
		// Null or empty text is only logged and never posted.
		if (msg != null && !msg.equals("")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (synObj) {
						if (toast != null) {
							toast.setText(msg);
							toast.setDuration(len);
						} else {
							toast = Toast.makeText(SLDApplication.getInstance().getApplicationContext(), msg, len);
						}
						toast.show();
					}
				}
			});
		} else {
			LogUtil.w("[ToastUtil] response message is null.");
		}
	}
	
	public static void showMessage(final int msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// Here msg is a string resource id, which Toast.makeText resolves.
						toast = Toast.makeText(SLDApplication.getInstance().getApplicationContext(), msg, len);
					}
					toast.show();	
				}
			}
		});
	}
}
