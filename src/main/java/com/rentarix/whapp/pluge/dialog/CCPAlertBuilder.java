/*
 * Collects the dialog settings in fields and copies them onto a new CCPAlertDialog only when
 * create() runs. Setters can therefore be called in any order, and each create() call yields a
 * fresh dialog. The resource-id overloads turn ids into text right away through the Context.
 */
package com.rentarix.whapp.pluge.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a CCPAlertDialog: title, message or custom view, a positive and a negative button.
 */
public class CCPAlertBuilder {

	private Context mContext;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mCustomView;
	private CharSequence mPositiveText;
	private DialogInterface.OnClickListener mPositiveListener;
	private CharSequence mNegativeText;
	private DialogInterface.OnClickListener mNegativeListener;
	/**
	 * Defaults to true, so a dialog built without setCancleble closes when the user touches
	 * outside it.
	 */
	private boolean mCancelable = true;

	public CCPAlertBuilder(Context context) {
		mContext = context;
	}

	public CCPAlertBuilder setTitle(int titleId) {
		return setTitle(mContext.getText(titleId));
	}

	public CCPAlertBuilder setTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	public CCPAlertBuilder setMessage(int messageId) {
		return setMessage(mContext.getText(messageId));
	}

	public CCPAlertBuilder setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public CCPAlertBuilder setCustomView(View view) {
		mCustomView = view;
		return this;
	}

	public CCPAlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getText(textId), listener);
	}

	public CCPAlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public CCPAlertBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getText(textId), listener);
	}

	public CCPAlertBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	/**
	 * false: a touch outside the dialog does not cancel it.
	 */
	public CCPAlertBuilder setCancleble(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	/**
	 * Each part is applied only if it was set. A button whose text is null is never added, so its
	 * listener is dropped as well. Only outside-touch cancelling is configured here; the back key
	 * keeps the dialog's default behaviour.
	 */
	public CCPAlertDialog create() {
		CCPAlertDialog dialog = new CCPAlertDialog(mContext);
		if (mTitle != null) {
			dialog.setTitle(mTitle);
		}
		if (mMessage != null) {
			dialog.setMessage(mMessage);
		}
		if (mCustomView != null) {
			dialog.setView(mCustomView);
		}
		// The buttons go through CCPAlertDialog.setButton, which keeps each listener for its own
		// click handling in place of the platform's dismissing one.
		if (mPositiveText != null) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
		}
		if (mNegativeText != null) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
		}
		dialog.setCanceledOnTouchOutside(mCancelable);
		return dialog;
	}
}
