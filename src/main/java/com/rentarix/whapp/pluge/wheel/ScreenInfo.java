/*
 * Holds the activity's display metrics from construction and reports the screen height in pixels
 * from them.
 */
package com.rentarix.whapp.pluge.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen an activity shows on.
 */
public class ScreenInfo {

	private DisplayMetrics mMetrics;

	public ScreenInfo(Activity activity) {
		mMetrics = activity.getResources().getDisplayMetrics();
	}

	public int getHeight() {
		return mMetrics.heightPixels;
	}
}
