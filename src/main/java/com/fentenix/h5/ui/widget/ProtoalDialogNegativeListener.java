/*
 * Relays a negative-button click in ProtoalDialog to the Builder's negative listener with
 * DialogInterface.BUTTON_NEGATIVE; the dialog stays open unless that listener closes it.
 */
package com.fentenix.h5.ui.widget;

import android.content.DialogInterface;
import android.view.View;

final class ProtoalDialogNegativeListener implements
		android.view.View.OnClickListener {
	final ProtoalDialog.Builder builder;
	final ProtoalDialog dialog;

	ProtoalDialogNegativeListener(ProtoalDialog.Builder builder,
			ProtoalDialog commonDialog) {
		this.builder = builder;
		dialog = commonDialog;
	}

	@Override
	public final void onClick(View view) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
