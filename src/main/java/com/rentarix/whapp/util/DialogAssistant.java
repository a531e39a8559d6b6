/*
 * Builds a frameless dialog that shows a view at absolute screen coordinates and closes on an
 * outside touch.
 */
package com.rentarix.whapp.util;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rentarix.whapp.R;

/**
 * Makes dialogs that show a given view at a given place on the screen.
 */
public class DialogAssistant {

	/**
	 * A dialog without title or frame showing content with its top left corner at (x, y) of the
	 * screen; a touch outside closes it.
	 */
	public static Dialog getCustomDialog(android.view.View content, int x, int y) {
		Dialog dialog = new Dialog(content.getContext(), R.style.CustomDialog);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		// A transparent background removes the default window frame, so only the content view
		// shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// With left and top gravity, lp.x and lp.y are offsets from the top-left corner of the
		// screen instead of from the centre.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
