/*
 * Relays a click on the positive button to the Builder's positive listener with
 * DialogInterface.BUTTON_POSITIVE; the listener is read at click time, and the dialog stays open.
 */
package com.fentenix.h5.ui.widget;

import android.content.DialogInterface;
import android.view.View;

final class CommonDialogPositiveListener implements
		android.view.View.OnClickListener {
	final CommonDialog.Builder builder;
	final CommonDialog dialog;

	CommonDialogPositiveListener(CommonDialog.Builder builder,
			CommonDialog commonDialog) {
		this.builder = builder;
		dialog = commonDialog;
	}

	@Override
	public final void onClick(View view) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
	}
}
