/*
 * Click listener for the pay page's callback button. It routes the tap to
 * H5PayHubActivity.showCancelDialog, the same confirmation the back key shows when no history is
 * left.
 */
package com.fentenix.h5.ui.activity;

import android.view.View;

final class CallbackButtonListener implements View.OnClickListener {

	final H5PayHubActivity hubActivity;

	CallbackButtonListener(H5PayHubActivity hubActivity) {
		this.hubActivity = hubActivity;
	}

	@Override
	public final void onClick(View v) {
		hubActivity.showCancelDialog();
	}

}
