/*
 * Checks how AlarmHelper.openAlarm handles a stored medication plan whose time has passed. The
 * plan is moved forward a day at a time while its count allows, and both the stored value and the
 * scheduled alarm are updated. With no days left, no alarm is scheduled.
 */
package com.rentarix.whapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.rentarix.whapp.sqlite.MedicationsPlanInfo;
import com.rentarix.whapp.sqlite.SQLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

	/** A plan whose alarm time has passed moves on day by day while days remain; with none left no alarm is set. */
	@Test
	public void passedAlarmMovesToTheNextDayLeft() {
		long day = AlarmManager.INTERVAL_DAY;
		// t lies 47 hours back. t + 1 day is still 23 hours in the past, while t + 2 days is 1
		// hour ahead.
		long t = System.currentTimeMillis() - 2 * day + 3600000L;
		SQLManager.getInstance().deleteTable("medications_plan");
		MedicationsPlanInfo p = new MedicationsPlanInfo();
		// The stored value is time,5,count. openAlarm(5, t, 3) must rewrite it.
		p.setTimeInMillis(t + ",5,3");
		p.setOpenClose("on");
		SQLManager.getInstance().insterMedicationsPlanTable(p);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));

		new AlarmHelper(RuntimeEnvironment.getApplication()).openAlarm(5, t, 3);
		// Two days are used to pass now, so the count drops from 3 to 1 and the time becomes t + 2
		// days.
		assertEquals((t + 2 * day) + ",5,1", SQLManager.getInstance().queryMedicationsInfo().get(0).getTimeInMillis());
		assertEquals(t + 2 * day, alarms.getNextScheduledAlarm().triggerAtTime);

		// With a count of 1 and a passed time, nothing may be scheduled.
		new AlarmHelper(RuntimeEnvironment.getApplication()).openAlarm(6, t, 1);
		assertNull(alarms.getNextScheduledAlarm());
		// Deletes the table so the plan does not reach other tests.
		SQLManager.getInstance().deleteTable("medications_plan");
	}
}
