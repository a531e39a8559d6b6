/*
 * Sets a View to visible, invisible (its space is kept) or gone (its space is released); a null
 * view throws.
 */
package com.rentarix.whapp.util;

import android.view.View;

public class ViewUtil {

	public static void setVisibilityAtVisible(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public static void setVisibilityAtInVisible(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	public static void setVisibilityAtGone(View v) {
		v.setVisibility(View.GONE);
	}
}
