/*
 * Thin ProgressDialog subclass whose factory configures and shows the dialog in one call.
 */
package com.rentarix.whapp.pluge.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress dialog shown while a request runs; style is ProgressDialog.STYLE_SPINNER or
 * STYLE_HORIZONTAL, whose progress and message can be updated while it shows.
 */
public class CCPProgressDialog extends ProgressDialog {

	public CCPProgressDialog(Context context) {
		super(context);
	}

	public static CCPProgressDialog showCCPProgressDialog(Context context, String message,
			boolean cancelable, int style, DialogInterface.OnCancelListener cancelListener) {
		CCPProgressDialog dialog = new CCPProgressDialog(context);
		// The style is set before show(), because ProgressDialog picks its layout from the style
		// when the dialog is created.
		dialog.setProgressStyle(style);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The dialog is already showing on return; the caller keeps it to update or dismiss it.
		dialog.show();
		return dialog;
	}
}
