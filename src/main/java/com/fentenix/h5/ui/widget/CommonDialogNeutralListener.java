/*
 * Relays a neutral-button click to the Builder's neutral listener with
 * DialogInterface.BUTTON_NEUTRAL; the listener is read on each click, and the dialog stays open.
 */
package com.fentenix.h5.ui.widget;

import android.content.DialogInterface;
import android.view.View;

final class CommonDialogNeutralListener implements
		android.view.View.OnClickListener {
	final CommonDialog.Builder  builder;
	final CommonDialog dialog;

	CommonDialogNeutralListener(CommonDialog.Builder builder,
			CommonDialog commonDialog) {
		this.builder = builder;
		dialog = commonDialog;
	}

	@Override
	public final void onClick(View view) {
		if (builder.neutralListener != null) {
			builder.neutralListener.onClick(dialog,
					DialogInterface.BUTTON_NEUTRAL);
		}
	}
}
