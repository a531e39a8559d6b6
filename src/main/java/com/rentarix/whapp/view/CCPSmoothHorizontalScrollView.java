/*
 * A HorizontalScrollView that turns on smooth scrolling in the constructor used by layout
 * inflation, so arrow and page moves animate instead of jumping.
 */
package com.rentarix.whapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that scrolls smoothly (the file browser's path bar).
 */
public class CCPSmoothHorizontalScrollView extends HorizontalScrollView {

	public CCPSmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSmoothScrollingEnabled(true);
	}
}
