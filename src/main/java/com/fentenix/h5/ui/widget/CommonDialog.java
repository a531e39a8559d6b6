/*
 * Builds and shows a themed alert dialog from layouts, ids and styles looked up by name through
 * Res. The nested Builder collects a title, a message, up to three button labels with
 * DialogInterface listeners, an adapter list or custom view, and optional check box text. show()
 * inflates the alert layout, fills each part and displays a new dialog, while showSingleDialog()
 * shows a single-choice list instead. Button, list-item and check-box clicks go through small
 * package-private listener classes that read the Builder's package-visible fields at click time.
 */
package com.fentenix.h5.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.h5.ui.viewutils.Res;

public class CommonDialog extends Dialog {

	/**
	 * The theme is the style named "dialog", resolved at runtime through Res.
	 */
	public CommonDialog(Context context) {
		super(context, Res.style(context, "dialog"));
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Mutable holder of dialog settings whose setters return this for chaining; the button,
	 * splitter and check box fields are filled only when show() runs.
	 */
	public static class Builder {
		private Context context;
		/**
		 * The constructor immediately overrides this true with false.
		 */
		private boolean cancelable = true;
		private boolean centerMessage = false;
		private CharSequence checkMessageTips;
		/**
		 * Package-visible so CommonDialogCheckListener can toggle it; null until show() runs with
		 * non-empty check tips.
		 */
		CheckedTextView checkBox;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		/**
		 * Package-visible so the button listener classes can read them when clicked; a null
		 * listener makes that button's click do nothing.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;
		DialogInterface.OnClickListener neutralListener;
		private ListAdapter adapter;
		/**
		 * Receives the tapped row position from CommonDialogItemClickListener before the dialog is
		 * dismissed.
		 */
		DialogInterface.OnClickListener adapterClickListener;
		private View contentView;
		private CharSequence[] items;
		/**
		 * Row index preselected by showSingleDialog(); it stays 0 when setSingleChoiceItems is
		 * never called.
		 */
		private int checkedItem;
		private AdapterView.OnItemClickListener itemClickListener;
		/**
		 * Assigned only by show() when the matching label is non-null; the *_bg setters depend on
		 * these.
		 */
		private Button positiveButton;
		private Button negativeButton;
		private Button neutralButton;
		private View negativeSplitter;
		private View neutralSplitter;
		

		/**
		 * Starts non-cancelable: setCancelable(false) replaces the field's initial true, so Back
		 * does not close the dialog unless setCancelable(true) is called later.
		 */
		public Builder(Context context) {
			this.context = context;
			setCancelable(false);
		}
		
		/**
		 * Maps full-width characters to their ASCII forms. The ideographic space U+3000 (12288)
		 * becomes a plain space, and each code from 65281 to 65374 moves down by 65248, so '！'
		 * (65281) becomes '!' (33). Null or empty input gives an empty string, and all other
		 * characters are copied unchanged.
		 */
		public static String ToDBC(String input) {
			if (TextUtils.isEmpty(input)) {
				return "";
			}
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}
		/**
		 * Reverse mapping: a space becomes 12288, and each code from 33 to 126 moves up by 65248,
		 * so 'A' (65) becomes 65313; null or empty input gives "".
		 */
		public String ToSBC(String input) {
			if (TextUtils.isEmpty(input)) {
				return "";
			}
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 32) {
					c[i] = (char) 12288;
					continue;
				}
				if (c[i] < 127&&c[i]>32)
					c[i] = (char) (c[i] + 65248);
			}
			return new String(c);
		}
		
		/**
		 * Call only after show() with non-empty check tips, because checkBox is null until then.
		 */
		public boolean getCheckStat()
		{
			return checkBox.isChecked();
		}
		
		/**
		 * The list is shown only when no message is set; a tap reports the row position to the
		 * listener and then dismisses the dialog.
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
		 * Non-empty text here makes show() reveal the check box; null or empty text leaves it
		 * hidden.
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
		 * Used only when neither a message nor an adapter is set.
		 */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * The resource text is passed through ToDBC, so the stored message ends up as a plain
		 * String.
		 */
		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			this.message=ToDBC(message.toString());
			return this;
		}

		/**
		 * Normalised with ToDBC. The argument must not be null because toString() is called on it,
		 * and any text styling is lost.
		 */
		public Builder setMessage(CharSequence message) {
			this.message=ToDBC(message.toString());
			return this;
		}

		/**
		 * show() centres the message horizontally when this is true; it has no effect without a
		 * message.
		 */
		public Builder setMessageCenter(boolean isCenter) {
			this.centerMessage = isCenter;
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
		
		/**
		 * Takes effect only after show(), because negativeButton is assigned there. Before that,
		 * or with an empty name, the call does nothing; it returns void, so it cannot be chained.
		 */
		public void setNegativeButton_bg(Context context,String drawableName)
		{
			if(negativeButton!=null&&!TextUtils.isEmpty(drawableName))
			{
				negativeButton.setBackgroundResource(Res.drawable(context, drawableName));
			}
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
		
		/**
		 * Same rule as setNegativeButton_bg: this does something only once show() has created the
		 * neutral button.
		 */
		public void setNeutralButton_bg(Context context,String drawableName)
		{
			if(neutralButton!=null&&!TextUtils.isEmpty(drawableName))
			{
				neutralButton.setBackgroundResource(Res.drawable(context, drawableName));
			}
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
		
		/**
		 * Same rule as the other *_bg setters: this acts only after show() has assigned
		 * positiveButton.
		 */
		public void setPositiveButton_bg(Context context,String drawableName)
		{
			if(positiveButton!=null&&!TextUtils.isEmpty(drawableName))
			{
				positiveButton.setBackgroundResource(Res.drawable(context, drawableName));
			}
		}

		/**
		 * Read only by showSingleDialog(); show() ignores these values.
		 */
		public Builder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, AdapterView.OnItemClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemClickListener = listener;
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
		 * Each call inflates a fresh layout and creates a new CommonDialog, then reassigns the
		 * button, splitter and check box fields, so these fields refer to the most recent dialog.
		 */
		public CommonDialog show() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CommonDialog dialog = new CommonDialog(context);
			View layout = inflater
					.inflate(
							Res.layout(context,
									"ipay_layout_common_alert_dialog"), null);
			((TextView) layout.findViewById(Res.id(context, "tv_title")))
					.setText(title);
			
			// A button is shown only when its label is non-null. Its click goes through
			// CommonDialogPositiveListener, which leaves the dialog open, so the caller's listener
			// has to dismiss it.
			if (positiveText != null) {
				positiveButton = ((Button) layout.findViewById(Res.id(context,
						"b_positive_button")));
				positiveButton.setText(positiveText);
				positiveButton.setOnClickListener(new CommonDialogPositiveListener(
						this, dialog));
			} else {
				layout.findViewById(Res.id(context, "b_positive_button"))
						.setVisibility(View.GONE);
			}
			if (negativeText != null) {
				negativeButton =  ((Button) layout.findViewById(Res.id(context,
						"b_negative_button")));
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new CommonDialogNegativeListener(
						this, dialog));
				// The splitters are hidden in both branches here and for the neutral button, so
				// show() displays neither splitter.
				negativeSplitter = layout.findViewById(Res.id(context,"btn_splitor_between_neg_and_neu"));
				negativeSplitter.setVisibility(View.GONE);
			} else {
				layout.findViewById(Res.id(context, "b_negative_button"))
						.setVisibility(View.GONE);
				
				negativeSplitter = layout.findViewById(Res.id(context,"btn_splitor_between_neg_and_neu"));
				negativeSplitter.setVisibility(View.GONE);
			}
			if (neutralText != null) {
				neutralButton =   ((Button) layout.findViewById(Res.id(context,
						"b_neutral_button")));
				neutralButton.setText(neutralText);
				neutralButton.setOnClickListener(new CommonDialogNeutralListener(
						this, dialog));
				neutralSplitter = layout.findViewById(Res.id(context,"btn_splitor_between_neu_and_pos"));
				neutralSplitter.setVisibility(View.GONE);
			} else {
				layout.findViewById(Res.id(context, "b_neutral_button"))
						.setVisibility(View.GONE);
				
				neutralSplitter = layout.findViewById(Res.id(context,"btn_splitor_between_neu_and_pos"));
				neutralSplitter.setVisibility(View.GONE);
			}
			
			// Content is chosen in a fixed order: a message wins over an adapter, and an adapter
			// wins over a custom view. The lower-priority settings are ignored when a higher one
			// is set.
			if (message != null) {
				TextView tv = (TextView) layout.findViewById(Res.id(context,
						"tv_message"));
				tv.setText(message);
				if (centerMessage) {
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				// Lets text longer than the view scroll inside the TextView.
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else if (adapter != null) {
				// Hides the message area so the list takes its place.
				layout.findViewById(Res.id(context, "ll_message")).setVisibility(
						View.GONE);
				ListView lv = (ListView) layout.findViewById(Res.id(context,
						"lv_list"));
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new CommonDialogItemClickListener(this, dialog));
			} else if (contentView != null) {
				FrameLayout fl = (FrameLayout) layout.findViewById(Res.id(context,
						"fl_content"));
				// contentView must not already have a parent, for example from an earlier show()
				// on this Builder, or addView throws.
				fl.removeAllViews();
				fl.addView(contentView);
			}
			// The check box is revealed only for non-empty tips, and the new view replaces any
			// checkBox from an earlier show().
			if (!TextUtils.isEmpty(checkMessageTips)) {
				checkBox = (CheckedTextView) layout.findViewById(Res.id(context,
						"ctv_checkbox"));
				checkBox.setText(checkMessageTips);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new CommonDialogCheckListener(this));
			}
			// The layout is attached before show() so the dialog opens with its final content and
			// cancel setting.
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

		/**
		 * Shows the items as a single-choice list in its own layout; the message, buttons,
		 * adapter, content view and check box settings are not used here.
		 */
		public CommonDialog showSingleDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CommonDialog dialog = new CommonDialog(context);
			View layout = inflater
					.inflate(
							Res.layout(context,
									"ipay_layout_common_single_dialog"), null);
			((TextView) layout.findViewById(Res.id(context, "tv_title")))
					.setText(title);

			// items must first be set through setSingleChoiceItems; null throws, while an empty
			// array is accepted.
			if (items == null) {
				throw new RuntimeException("Entries should not be empty");
			} else {
				ListView lv = (ListView) layout
						.findViewById(Res.id(context, "list"));
				lv.setAdapter(new ArrayAdapter<CharSequence>(context, Res
						.layout(context, "ipay_layout_common_single_dialog_item"),
						Res.id(context, "checked_tv"), items));
				// The caller's listener is attached directly, so a tap leaves the dialog open
				// unless that listener dismisses it.
				lv.setOnItemClickListener(itemClickListener);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Marks checkedItem as chosen and scrolls it into view.
				lv.setItemChecked(checkedItem, true);
				lv.setSelection(checkedItem);
			}

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

	}
}
