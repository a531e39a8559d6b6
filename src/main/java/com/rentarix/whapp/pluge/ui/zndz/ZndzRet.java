/*
 * Places children in rows from left to right and starts a new row when the next child would pass
 * the right edge inside the padding. onMeasure and onLayout run the same wrapping walk, one to
 * find the height and one to place the children, so both must keep the same break rule. mSpacing
 * is both the gap between items in a row and the gap between rows. setViews replaces every child,
 * and each one is sized to its content.
 */
package com.rentarix.whapp.pluge.ui.zndz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 导诊结果中的疾病名: 从左到右排列, 一行放不下时换行
 */
public class ZndzRet extends ViewGroup {
	/** 名字之间的横竖间距(dp) */
	private static final int SPACING_DP = 8;
	/**
	 * Spacing in pixels, rounded to the nearest pixel: 8 dp at density 2.0 is 16.5 before
	 * truncation, which gives 16 px.
	 */
	private int mSpacing;

	public ZndzRet(Context context) {
		this(context, null);
	}

	public ZndzRet(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 换成这组视图
	 */
	public void setViews(List<View> views) {
		removeAllViews();
		for (View v : views) {
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			measureChild(c, widthMeasureSpec, heightMeasureSpec);
			int w = c.getMeasuredWidth();
			// The x > 0 test keeps a child that is wider than the whole row on a row of its own,
			// instead of breaking before it and leaving an empty row. With maxWidth 200, spacing 8
			// and widths 120 and 90, x is 128 after the first child, and 128 + 90 = 218 > 200, so
			// the second child starts row two.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += w + mSpacing;
			// x - mSpacing drops the gap added after the last item, so usedWidth is the real right
			// edge of the content.
			usedWidth = Math.max(usedWidth, x - mSpacing);
			rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
		}
		// Only an unspecified width shrinks to the content; AT_MOST and EXACTLY both take the full
		// given size.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? usedWidth + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int w = c.getMeasuredWidth();
			// This is the same break test as in onMeasure, in padded coordinates: maxRight equals
			// paddingLeft + maxWidth when the laid-out width is the measured width.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			c.layout(x, y, x + w, y + c.getMeasuredHeight());
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
		}
	}
}
