/*
 * Positive-button handler of the cancel dialog. It closes the dialog, reports PAY_CANCEL with an
 * empty signature through the callback held in CallbackUtil, and then finishes the pay activity.
 */
package com.fentenix.h5.ui.activity;

import android.content.DialogInterface;

import com.fentenix.h5.interfaces.callback.CallbackUtil;
import com.fentenix.h5.sdk.main.FenteNix;

final class CancelPayListener implements DialogInterface.OnClickListener {

	final H5PayHubActivity hubActivity;

	CancelPayListener(H5PayHubActivity hubActivity) {
		this.hubActivity = hubActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
        //取消支付：
        CallbackUtil.getCallback().onPayResult(FenteNix.PAY_CANCEL, "", "取消支付");
        hubActivity.finishFullPyaHub();
	}

}
