/*
 * Turns three NumberPickers into a year, month and day chooser. initDateTimePicker must run before
 * the getters return useful values: it sets the ranges and the starting date. It also puts one
 * shared listener on the year and month wheels, which resets the day wheel's maximum whenever
 * either wheel changes.
 */
package com.rentarix.whapp.pluge.wheel;

import android.view.View;
import android.widget.NumberPicker;

import com.rentarix.whapp.R;

import java.util.Calendar;

/**
 * Date wheels (year, month, day) of a view holding the pickers R.id.year, R.id.month and
 * R.id.day. The day wheel follows the length of the chosen month.
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	public int screenheight;
	private NumberPicker mYear;
	private NumberPicker mMonth;
	private NumberPicker mDay;

	public WheelMain(View view) {
		mYear = (NumberPicker) view.findViewById(R.id.year);
		mMonth = (NumberPicker) view.findViewById(R.id.month);
		mDay = (NumberPicker) view.findViewById(R.id.day);
	}

	/**
	 * @param month 0-based, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day) {
		mYear.setMinValue(START_YEAR);
		mYear.setMaxValue(END_YEAR);
		mYear.setValue(year);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		// The wheel shows months 1 to 12, so the 0-based argument is shifted up by one.
		mMonth.setValue(month + 1);
		mDay.setMinValue(1);
		// The day range is set before the day value, so the value is checked against the chosen
		// month's length rather than a default range.
		updateDays();
		mDay.setValue(day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		mYear.setOnValueChangedListener(listener);
		mMonth.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so the calendar holds only the chosen year and
		// month on day 1. getActualMaximum then gives 28 to 31, for example 29 for wheel month 2
		// of 2024.
		c.clear();
		c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return mYear.getValue();
	}

	/** 1-based */
	public int getMonth() {
		return mMonth.getValue();
	}

	public int getDay() {
		return mDay.getValue();
	}

	/**
	 * The chosen date as yyyy-MM-dd.
	 */
	public String getTime() {
		// Month and day are padded to two digits: 2024, 3, 5 gives 2024-03-05.
		return String.format("%d-%02d-%02d", getYear(), getMonth(), getDay());
	}
}
