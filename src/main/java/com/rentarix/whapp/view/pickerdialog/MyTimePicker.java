/*
 * A title-less Dialog with two NumberPicker views bound to the hour and min ids of
 * view_time_picker. The constructor sets each picker's range before its starting value, and the
 * getters read the pickers' current values.
 */
package com.rentarix.whapp.view.pickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.rentarix.whapp.R;

/**
 * Time picker dialog (hour 0-23, minute); the OK button closes it and the dismiss listener reads
 * the choice.
 */
public class MyTimePicker extends Dialog {

	private NumberPicker mHour;
	private NumberPicker mMinute;

	public MyTimePicker(Context context, int hour, int minute) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_time_picker);
		mHour = (NumberPicker) findViewById(R.id.hour);
		mMinute = (NumberPicker) findViewById(R.id.min);
		mHour.setMinValue(0);
		mHour.setMaxValue(23);
		// Min and max are set before the value, so the starting hour is checked against 0-23
		// instead of the picker's default bounds.
		mHour.setValue(hour);
		mMinute.setMinValue(0);
		mMinute.setMaxValue(59);
		mMinute.setValue(minute);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; callers read getSelectHour and getSelectMinute
				// afterwards.
				dismiss();
			}
		});
	}

	public int getSelectHour() {
		return mHour.getValue();
	}

	public int getSelectMinute() {
		return mMinute.getValue();
	}
}
