/*
 * Shows a date wheel in a dialog for the age field of a PersonalUI. The wheel starts at the date
 * already in that field, or at the current date if the text does not match yyyy-MM-dd. Pressing OK
 * writes the wheel's time back into the field. The helper keeps the screen it serves and the
 * current WheelMain, which onTime replaces each time it runs.
 */
package com.rentarix.whapp.util.personal_ui_util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.wheel.JudgeDate;
import com.rentarix.whapp.pluge.wheel.ScreenInfo;
import com.rentarix.whapp.pluge.wheel.WheelMain;
import com.rentarix.whapp.ui.PersonalUI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelMainUtil {

	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private PersonalUI mUI;
	private WheelMain wheelMain;
	public WheelMainUtil(PersonalUI mUI) {
		this.mUI = mUI;
	}
	private String getText(){
		return mUI.getAgeTextView().getText().toString();
	}
	private TextView getAgeTextVie(){
		return mUI.getAgeTextView();
	}
	/** 滚轮 */
	@SuppressLint("InflateParams")
	public void onTime() {

		LayoutInflater inflater = LayoutInflater.from(mUI);
		final View timepickerviews = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfos = new ScreenInfo(mUI);
		wheelMain = new WheelMain(timepickerviews);
		wheelMain.screenheight = screenInfos.getHeight();

		Calendar calendars = Calendar.getInstance();

		// The JudgeDate check means parse only runs on text that fits the pattern; if it still
		// throws, the calendar keeps the current date.
		if (JudgeDate.isDate(getText(), "yyyy-MM-dd")) {
			try {
				calendars.setTime(dateFormat.parse(getText()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Calendar.MONTH counts from zero. For example, the text "1990-05-20" gives years 1990,
		// months 4 and days 20, and that is what initDateTimePicker receives.
		int years = calendars.get(Calendar.YEAR);
		int months = calendars.get(Calendar.MONTH);
		int days = calendars.get(Calendar.DATE);

		wheelMain.initDateTimePicker(years, months, days);
		
		// Cancel only closes the dialog and leaves the field untouched.
		new AlertDialog.Builder(mUI)
		.setTitle(R.string.selection_time)
		.setView(timepickerviews)
		.setPositiveButton(R.string.app_ok,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text view is fetched again at click time, and the write is skipped if it is
				// null.
				if(getAgeTextVie() != null){
					getAgeTextVie().setText(wheelMain.getTime());
				}
			}
		})
		.setNegativeButton(R.string.app_cancel ,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
