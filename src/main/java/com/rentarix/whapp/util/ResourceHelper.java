/*
 * Converts dp to pixels by scaling with the display density and rounding to the nearest pixel.
 */
package com.rentarix.whapp.util;

import android.content.Context;

/**
 * 资源尺寸换算。
 */
public class ResourceHelper {
	public static int fromDPToPix(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
