/*
 * Shows the logout confirmation and keeps one loading dialog shared by all screens. The loading
 * dialog lives in a static field, so startProgressDialog and stopProgressDialog can be called from
 * different places and still act on the same instance. The logout dialog needs no instance and is
 * built fresh on every call.
 */
package com.rentarix.whapp.util.personal_ui_util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.SLDIntent;
import com.rentarix.whapp.view.CustomProgressDialog;

/**
 * Dialogs of the personal screens: the logout confirmation and one shared loading dialog.
 */
public class DialogUtil {

	/**
	 * Shared by all callers and contexts; null whenever no loading dialog is held.
	 */
	private static CustomProgressDialog mProgressDialog;
	private Activity mActivity;

	public DialogUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Asks before logging out. OK releases the SDK, clears the login state, tells the open screens
	 * (ACTION_ACCOUNT_LOGOUT) and opens LoginUI in place of the given activity.
	 */
	public static void displayLogoutDialog(final Activity activity) {
		new CCPAlertBuilder(activity).setTitle(R.string.app_tip).setMessage(R.string.logout_dialog_msg)
				.setNegativeButton(R.string.app_cancel, null)
				.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// These steps all run before LoginUI starts, so the open screens get the
						// logout broadcast while this activity is still alive.
						dialog.dismiss();
						CCPAppManager.doSwitchLogout(activity);
						LoginStateUtil.logout();
						activity.sendBroadcast(new Intent(SLDIntent.ACTION_ACCOUNT_LOGOUT));
						CCPAppManager.startLoginUI(activity);
						activity.finish();
					}
				}).create().show();
	}

	public static void startProgressDialog(Context context) {
		// A dialog still showing is reused, so repeated calls do not stack dialogs; a hidden or
		// dismissed one is replaced by a new one bound to this context.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = CustomProgressDialog.createDialog(context);
		}
		mProgressDialog.show();
	}

	public static void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field lets the next start create a fresh dialog; calling stop when none
			// is held does nothing.
			mProgressDialog = null;
		}
	}
}
