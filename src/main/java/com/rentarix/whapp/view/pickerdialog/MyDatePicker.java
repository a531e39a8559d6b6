/*
 * A title-less Dialog holding a WheelMain date wheel inside the view_date_picker layout. The
 * constructor converts the given month to 0-based for WheelMain, while the getters return
 * WheelMain's values unchanged.
 */
package com.rentarix.whapp.view.pickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.wheel.WheelMain;

/**
 * Date picker dialog; the OK button closes it and the dismiss listener reads the choice.
 */
public class MyDatePicker extends Dialog {

	private WheelMain mWheelMain;

	/**
	 * @param month 1-based
	 */
	public MyDatePicker(Context context, int year, int month, int day) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_date_picker);
		mWheelMain = new WheelMain(findViewById(R.id.my_wheelview));
		// WheelMain takes a 0-based month, so month 12 is passed as 11.
		mWheelMain.initDateTimePicker(year, month - 1, day);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only closes the dialog; the choice stays readable through the getters
				// afterwards.
				dismiss();
			}
		});
	}

	public int getSelectYear() {
		return mWheelMain.getYear();
	}

	/** 1-based */
	public int getSelectMonth() {
		// No conversion is done here; the value comes straight from WheelMain.
		return mWheelMain.getMonth();
	}

	public int getSelectDay() {
		return mWheelMain.getDay();
	}
}
