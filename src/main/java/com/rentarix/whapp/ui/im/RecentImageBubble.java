/*
 * Builds a pop-up bubble from the recent-image footer layout, sized to wrap its content, with a
 * transparent background and closing on outside touches.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rentarix.whapp.R;
import com.rentarix.whapp.view.CCPPopupWindow;

public class RecentImageBubble {
	private View mContentView;
	private CCPPopupWindow mPopupWindow;

	public RecentImageBubble(Context context, View parent, View align) {
		mContentView = View.inflate(context,R.layout.chatting_footer_recent_image_bubble, null);
		mPopupWindow = new CCPPopupWindow(mContentView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// `ColorDrawable(0)` is a fully transparent colour, so only the inflated layout is
		// visible.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * 气泡文字，当前始终返回null
	 */

	public final String getImageBubbleText(
			) {
		return null;
	}

}
