/*
 * Negative-button handler of the cancel dialog. It only closes the dialog, so the pay page stays
 * open and no result reaches the callback.
 */
package com.fentenix.h5.ui.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final H5PayHubActivity hubActivity;

	DismissDialogListener(H5PayHubActivity hubActivity) {
		this.hubActivity = hubActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
	}

}
