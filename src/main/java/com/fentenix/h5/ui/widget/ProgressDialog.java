/*
 * Wraps IPayLoadingDialog so that constructing an instance shows a loading dialog at once, unless
 * the activity is finishing. dismiss() and isShowing() act on that one dialog, and isShowing()
 * gives false when none exists.
 */
package com.fentenix.h5.ui.widget;

import android.app.Activity;

public class ProgressDialog {
	private IPayLoadingDialog loadingDialog = null;

	public ProgressDialog(Activity activity, int resId) {
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setMessage(activity.getText(resId));
		loadingDialog.setCancelable(false);
		if (!activity.isFinishing()) {
			loadingDialog.show();
		}
	}
	public ProgressDialog(Activity activity, String message) {
		loadingDialog = new IPayLoadingDialog(activity);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage(message);
		if (!activity.isFinishing()) {
			loadingDialog.show();
		}
	}
	public void dismiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	public boolean isShowing(){
		return loadingDialog!=null?loadingDialog.isShowing():false;
	}

}
