/*
 * Sets an alarm through AlarmHelper and takes the PendingIntent the AlarmManager shadow recorded.
 * Its saved Intent is passed straight to CallAlarmReceiver, so the test checks that the extras
 * written when scheduling reach AlarmAlertUI.
 */
package com.rentarix.whapp.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentarix.whapp.ui.AlarmAlertUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallAlarmReceiverTest {

	/** J20: the alarm set by AlarmHelper opens the reminder screen with the alarm's extras */
	@Test
	public void firedAlarmOpensAlertWithItsExtras() {
		Application app = RuntimeEnvironment.getApplication();
		// One hour ahead, so the alarm is set for the time given.
		long time = System.currentTimeMillis() + 3600000L;
		new AlarmHelper(app).openAlarm(7, time, 2);

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = shadowOf(am).getNextScheduledAlarm().operation;
		// The saved Intent is what the system would deliver to the receiver when the alarm fires.
		Intent fired = shadowOf(pi).getSavedIntent();
		new CallAlarmReceiver().onReceive(app, fired);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlertUI.class.getName(), started.getComponent().getClassName());
		// The extras _id, time and interval must carry openAlarm's arguments 7, time and 2
		// unchanged.
		assertEquals(7, started.getIntExtra("_id", 0));
		assertEquals(time, started.getLongExtra("time", 0));
		assertEquals(2, started.getIntExtra("interval", -1));
	}
}
