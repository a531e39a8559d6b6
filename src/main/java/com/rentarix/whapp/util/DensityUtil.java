/*
 * Converts dp values to pixels with the display density, rounding to the nearest pixel.
 */
package com.rentarix.whapp.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5f before the cast rounds positive results, e.g. 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 按屏幕密度换算的像素值(四舍五入)
	 */
	public static int getMetricsDensity(Context context, float value) {
		return Math.round(context.getResources().getDisplayMetrics().density * value);
	}
}
