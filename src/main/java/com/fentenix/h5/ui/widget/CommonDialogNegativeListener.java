/*
 * Relays a click on the negative button to the Builder's negative listener with
 * DialogInterface.BUTTON_NEGATIVE; the listener is read at click time, and the dialog stays open.
 */
package com.fentenix.h5.ui.widget;

import android.content.DialogInterface;
import android.view.View;

final class CommonDialogNegativeListener implements
		android.view.View.OnClickListener {
	final CommonDialog.Builder builder;
	final CommonDialog dialog;

	CommonDialogNegativeListener(CommonDialog.Builder builder,
			CommonDialog commondialog) {
		this.builder = builder;
		dialog = commondialog;
	}

	@Override
	public final void onClick(View view) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
