/*
 * Checks that MyDatePicker takes and returns a 1-based month and sizes its day picker to that
 * month, leap years included.
 */
package com.rentarix.whapp.view.pickerdialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;

import com.rentarix.whapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: the date picker takes and gives a 1-based month and offers the days of that month. */
@RunWith(RobolectricTestRunner.class)
public class MyDatePickerTest {

	@Test
	public void monthAndItsDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// February 29 is valid only in a leap year, so it must round-trip unchanged.
		MyDatePicker leap = new MyDatePicker(activity, 2024, 2, 29);
		assertEquals(2024, leap.getSelectYear());
		assertEquals(2, leap.getSelectMonth());
		assertEquals(29, leap.getSelectDay());
		MyDatePicker plain = new MyDatePicker(activity, 2023, 2, 1);
		// February of a non-leap year must end at 28 and April at 30, so the day maximum follows
		// both month and year.
		assertEquals(28, ((NumberPicker) plain.findViewById(R.id.day)).getMaxValue());
		MyDatePicker april = new MyDatePicker(activity, 2023, 4, 1);
		assertEquals(30, ((NumberPicker) april.findViewById(R.id.day)).getMaxValue());
	}
}
