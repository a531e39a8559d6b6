/*
 * A Dialog styled with R.style.CustomProgressDialog whose content is the custom_progress_dialog
 * layout, built through the createDialog factories.
 */
package com.rentarix.whapp.view;

import android.app.Dialog;
import android.content.Context;

import com.rentarix.whapp.R;

/**
 * Small loading dialog (a spinner and "加载中...") shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progress_dialog);
	}

	/**
	 * Cancelable by default; the two-argument form lets callers block the back key.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		return createDialog(context, true);
	}

	/**
	 * @param cancelable whether the back key closes it
	 */
	public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setCancelable(cancelable);
		// Touching outside never closes it, whatever cancelable is.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
