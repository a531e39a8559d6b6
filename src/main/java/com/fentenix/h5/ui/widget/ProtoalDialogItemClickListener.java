/*
 * Handles taps on ProtoalDialog's adapter list: it passes the tapped position to the Builder's
 * adapter listener, when one is set, and then always dismisses the dialog.
 */
package com.fentenix.h5.ui.widget;

import android.view.View;
import android.widget.AdapterView;

final class ProtoalDialogItemClickListener implements
		AdapterView.OnItemClickListener {
	final ProtoalDialog.Builder builder;
	final ProtoalDialog dialog;

	ProtoalDialogItemClickListener(ProtoalDialog.Builder builder,
			ProtoalDialog commonDialog) {
		this.builder = builder;
		dialog = commonDialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (builder.adapterClickListener != null) {
			builder.adapterClickListener.onClick(dialog, position);
		}
		dialog.dismiss();
	}
}
