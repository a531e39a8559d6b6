/*
 * A non-cancelable ProgressDialog that swaps in its own loading layout on each show(). Messages
 * set through the overloads are only stored, then written to the message view, which falls back to
 * the string resource named "loading" when the message is null or empty. The title view gets a
 * fixed literal, and show() and dismiss() print exceptions instead of throwing them.
 */
package com.fentenix.h5.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentenix.h5.ui.viewutils.Res;

public class IPayLoadingDialog extends android.app.ProgressDialog {
	String message;

	public IPayLoadingDialog(Context context) {
		super(context);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessage(int messageId) {
		this.message = this.getContext().getString(messageId);
	}

	@Override
	public void setMessage(CharSequence message) {
		// message must not be null here; the String overload accepts null and leads to the
		// fallback text.
		this.message = message.toString();
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after super.show(), so this layout replaces the default progress content.
		setContentView(Res.layout(getContext(),
				"ipay_loading_dialog"));
		((TextView) findViewById(Res
				.id(getContext(), "dialog_msg")))
				.setText(TextUtils.isEmpty(message) ? Res.getString(
						getContext(), "loading") : message);
		((TextView) findViewById(Res.id(
				getContext(), "dialog_msg_title"))).setText("演示收款..");
	}
}
