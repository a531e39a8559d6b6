/*
 * Replaces AlertDialog's button handling. setButton stores each listener, and once the views
 * exist, onCreate installs its own click handler on each button. A click then runs the stored
 * listener without the platform's automatic dismiss.
 */
package com.rentarix.whapp.pluge.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Alert dialog made by CCPAlertBuilder. A button does not close the dialog by itself: its
 * listener decides; a button without a listener cancels the dialog.
 */
public class CCPAlertDialog extends AlertDialog {

	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;

	public CCPAlertDialog(Context context) {
		super(context);
	}

	@Override
	public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
		// The platform button is created with no listener; the real one is kept in a field and
		// attached later in bindButton.
		super.setButton(which, text, (DialogInterface.OnClickListener) null);
		if (which == BUTTON_POSITIVE) {
			mPositiveListener = listener;
		} else {
			mNegativeListener = listener;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The buttons exist only after super.onCreate builds the layout, so binding must follow
		// this call.
		super.onCreate(savedInstanceState);
		bindButton(BUTTON_POSITIVE, mPositiveListener);
		bindButton(BUTTON_NEGATIVE, mNegativeListener);
	}

	private void bindButton(final int which, final DialogInterface.OnClickListener listener) {
		Button button = getButton(which);
		// Null when no text was set for this button.
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CCPAlertDialog.this, which);
				} else {
					cancel();
				}
			}
		});
	}

	/**
	 * Shows or hides one of the buttons (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE).
	 */
	public void showButton(int which, boolean show) {
		// getButton gives null until the dialog has been created by showing it, so a call made
		// earlier does nothing.
		Button button = getButton(which);
		if (button != null) {
			button.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
