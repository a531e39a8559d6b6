/*
 * Schedules and cancels a daily reminder alarm for the record _id, broadcasting to
 * CallAlarmReceiver. openAlarm rolls a past time forward one day at a time, updating the stored
 * plan through SQLManager and decrementing the remaining days, until the time lies in the future
 * or the days run out.
 */
package com.rentarix.whapp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentarix.whapp.sqlite.SQLManager;

import java.util.Calendar;

public class AlarmHelper {
	private Context mContext;
	private AlarmManager mAlarmManager;

	public AlarmHelper(Context context) {
		this.mContext = context;
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 开启闹铃
	 * 
	 * @param _id
	 * @param time
	 *            闹铃提示时间
	 * @param interval
	 *            剩余天数
	 */
	public void openAlarm(int _id, long time, int interval) {
		// A negative count of remaining days schedules nothing.
		if (interval >= 0) {
			if (time < Calendar.getInstance().getTimeInMillis()) {
				long next = time + AlarmManager.INTERVAL_DAY;
				// Example: a time 25 hours past with interval 2 becomes time+1 day with interval
				// 1, still past, then time+2 days with interval 0, which is in the future and gets
				// scheduled.
				SQLManager.getInstance().updateMedicationsPlanTime(time + "," + _id + "," + interval, next + "," + _id + "," + (interval - 1));
				// 此时间闹铃已响过，但还有剩余天数，需再设置闹铃点
				openAlarm(_id, time + AlarmManager.INTERVAL_DAY, interval - 1);
			} else {
				Intent intent = new Intent();
				intent.putExtra("_id", _id);
				intent.putExtra("time", time);
				intent.putExtra("interval", interval);
				intent.setClass(mContext, CallAlarmReceiver.class);
				// Using _id as the request code with FLAG_UPDATE_CURRENT keeps one pending alarm
				// per _id, and a later call replaces its extras.
				PendingIntent pintent = PendingIntent.getBroadcast(mContext, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 1000, pintent);
			}
		}
	}

	/**
	 * 关闭闹铃
	 * 
	 * @param _id
	 * @param time
	 *            闹铃提示时间
	 * @param interval
	 *            剩余天数
	 */
	public void closeAlarm(int _id, long time, int interval) {
		Intent intent = new Intent();
		intent.putExtra("_id", _id);
		intent.putExtra("time", time);
		intent.putExtra("interval", interval);
		intent.setClass(mContext, CallAlarmReceiver.class);
		// Matching ignores extras, so the time and interval values here need not equal those that
		// were scheduled.
		PendingIntent pintent = PendingIntent.getBroadcast(mContext, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pintent);
	}
}
