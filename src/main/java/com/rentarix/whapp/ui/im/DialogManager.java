/*
 * Builds and shows a one-button alert from string resource ids.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;

/**
 * Shows a simple prompt: a title, a message and an OK button that closes it.
 */
public class DialogManager {

	public static void showDialog(Context context, int titleId, int messageId, boolean cancelable) {
		// A new dialog is created on each call, and no reference to it is kept.
		new CCPAlertBuilder(context).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(R.string.app_ok, null).setCancleble(cancelable).create().show();
	}
}
