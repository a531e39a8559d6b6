/*
 * Builds and shows an alert dialog from the layout named "aipay_protocal_dialog", using the same
 * Builder pattern and click routing as CommonDialog but its own listener classes. The Builder
 * stores a title, a message, three optional buttons, an adapter list or custom view, and optional
 * check box text. show() inflates the layout, fills or hides each part and displays a new dialog.
 * Unlike CommonDialog.Builder, it keeps messages unchanged, starts cancelable, and has no
 * single-choice mode or button background setters.
 */
package com.fentenix.h5.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.h5.ui.viewutils.Res;

public class ProtoalDialog extends Dialog {

	public ProtoalDialog(Context context) {
		super(context, Res.style(context, "dialog"));
	}

	public ProtoalDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * Stays true unless setCancelable(false) is called, so Back cancels the dialog by default.
		 */
		private boolean cancelable = true;
		/**
		 * Package-visible for ProtoalDialogCheckListener; null until show() runs with non-empty
		 * check tips.
		 */
		CheckedTextView checkBox;
		private CharSequence title;
		private CharSequence message;
		private CharSequence checkMessageTips;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		/**
		 * Package-visible so the Protoal listener classes can read them at click time; null means
		 * the click does nothing.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;
		DialogInterface.OnClickListener neutralListener;
		private ListAdapter adapter;
		DialogInterface.OnClickListener adapterClickListener;
		private View contentView;
		
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Call only after show() with non-empty check tips; before that, checkBox is null.
		 */
		public boolean getCheckStat() {
			return checkBox.isChecked();
		}

		/**
		 * Used only when no message is set; a tap reports the row position and then dismisses the
		 * dialog.
		 */
		public Builder setAdapter(ListAdapter adapter,
				DialogInterface.OnClickListener listener) {
			this.adapter = adapter;
			this.adapterClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Non-empty tips make show() reveal the check box.
		 */
		public Builder setCheckMesssageTips(int messageId) {
			this.checkMessageTips = context.getText(messageId);
			return this;
		}

		public Builder setCheckMesssageTips(CharSequence message) {
			this.checkMessageTips = message;
			return this;
		}

		/**
		 * Shown only when neither a message nor an adapter is set.
		 */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			return this;
		}

		/**
		 * Stored as given, without character conversion; a null message lets show() fall back to
		 * the adapter or custom view.
		 */
		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * A null label makes show() hide this button.
		 */
		public Builder setNegativeButton(int textId,
				DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(textId);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negative,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negative;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId,
				DialogInterface.OnClickListener listener) {
			this.neutralText = context.getText(textId);
			this.neutralListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutral,
				DialogInterface.OnClickListener listener) {
			this.neutralText = neutral;
			this.neutralListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(textId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positive,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positive;
			this.positiveListener = listener;
			return this;
		}
		
		public Builder setTitle(int titleId) {
			this.title = context.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * Each call inflates a fresh layout and creates a new ProtoalDialog, replacing checkBox
		 * with the new view when tips are set.
		 */
		public ProtoalDialog show() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ProtoalDialog dialog = new ProtoalDialog(context);
			View layout = inflater
					.inflate(
							Res.layout(context,
									"aipay_protocal_dialog"), null);
			((TextView) layout.findViewById(Res.id(context, "tv_title")))
					.setText(title);

			// The button is looked up twice, once for its label and once for its click handler;
			// that handler leaves the dialog open.
			if (positiveText != null) {
				((Button) layout.findViewById(Res.id(context,
						"b_positive_button"))).setText(positiveText);
				((Button) layout.findViewById(Res.id(context,
						"b_positive_button")))
						.setOnClickListener(new ProtoalDialogPositiveListener(
								this, dialog));
			} else {
				layout.findViewById(Res.id(context, "b_positive_button"))
						.setVisibility(View.GONE);
			}
			if (negativeText != null) {
				((Button) layout.findViewById(Res.id(context,
						"b_negative_button"))).setText(negativeText);
				((Button) layout.findViewById(Res.id(context,
						"b_negative_button")))
						.setOnClickListener(new ProtoalDialogNegativeListener(
								this, dialog));

			} else {
				layout.findViewById(Res.id(context, "b_negative_button"))
						.setVisibility(View.GONE);
			}
			if (neutralText != null) {
				((Button) layout.findViewById(Res.id(context,
						"b_neutral_button"))).setText(neutralText);
				((Button) layout.findViewById(Res.id(context,
						"b_neutral_button")))
						.setOnClickListener(new ProtoalDialogNeutralListener(
								this, dialog));

			} else {
				layout.findViewById(Res.id(context, "b_neutral_button"))
						.setVisibility(View.GONE);
			}

			// A message wins over an adapter, and an adapter wins over a custom view.
			if (message != null) {
				TextView tv = (TextView) layout.findViewById(Res.id(context,
						"tv_message"));
				tv.setText(message);
				// Lets long protocol text scroll inside the TextView.
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else if (adapter != null) {
				// Hides the message area so the list takes its place.
				layout.findViewById(Res.id(context, "ll_message")).setVisibility(
						View.GONE);
				ListView lv = (ListView) layout.findViewById(Res.id(context,
						"lv_list"));
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new ProtoalDialogItemClickListener(
						this, dialog));
			} else if (contentView != null) {
				FrameLayout fl = (FrameLayout) layout.findViewById(Res.id(context,
						"fl_content"));
				// contentView must have no parent, for example from an earlier show(), or addView
				// throws.
				fl.removeAllViews();
				fl.addView(contentView);
			}
			if (!TextUtils.isEmpty(checkMessageTips)) {
				checkBox = (CheckedTextView) layout.findViewById(Res.id(context,
						"ctv_checkbox"));
				checkBox.setText(checkMessageTips);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new ProtoalDialogCheckListener(this));
			}
			// The layout and cancel setting are applied before show() so the dialog opens in its
			// final state.
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

	}
}
