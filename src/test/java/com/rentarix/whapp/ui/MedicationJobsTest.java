/*
 * Drives the medication plan screens, the plan list and the alarm screen through Robolectric
 * against the hospital server started by startServer, then checks both the stored plan rows and
 * the alarms left in the shadow AlarmManager. Each stored plan packs its next trigger time, its
 * alarm id and its remaining day count into one comma-joined timeInMillis string, and that same id
 * lets several plans share one alarm. The helpers plan and pickTime build that state directly or
 * through the time dialog. Every test starts from empty plan and medication tables, so alarm
 * counts and row positions depend only on what the test itself adds.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.MedicationsPlanInfo;
import com.rentarix.whapp.sqlite.MedicationslistInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.AlarmHelper;
import com.rentarix.whapp.util.DateUtil;

import hospitalserver.HospitalServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J19 medication plan and J20 alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {

	/**
	 * One day in milliseconds; plan end dates and the next-day move of a fired plan are counted in
	 * these steps.
	 */
	private static final long DAY = AlarmManager.INTERVAL_DAY;
	private HospitalServer server;

	@Before
	public void setUp() throws Exception {
		// The server is started before patient() signs in, and it is stopped in tearDown so the
		// next test can start a new one.
		server = startServer();
		patient();
		// Both tables are emptied so that queryMedicationsInfo().get(0) and the alarm counts only
		// see rows written by the current test.
		SQLManager.getInstance().deleteTable("medications_plan");
		SQLManager.getInstance().deleteTable("medication_list");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the application's real AlarmManager through its shadow, so a test can list the alarms
	 * the code under test scheduled or cancelled.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Tomorrow at 9:00, the first alarm of the stored plans. */
	private static long tomorrowNine() {
		// Calendar.getInstance uses the current local time, so the result is always about one day
		// ahead and in the future; an alarm set for it stays scheduled while the test runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Writes a plan row straight to the database, with no alarm. timeInMillis is
	 * "time,alarmId,days": for example time 1000, id 77 and 3 days give "1000,77,3". The end date
	 * is time plus days times DAY. Because DAY is a long, the product is computed in long and
	 * cannot overflow int. The days value -1 gives an end date one day before the start.
	 */
	private static void plan(long time, int alarmId, int days, String names, String serial, String onOff) {
		MedicationsPlanInfo p = new MedicationsPlanInfo();
		p.setStartDate(DateUtil.toDateString(time));
		p.setEndDate(DateUtil.toDateString(time + days * DAY));
		p.setTime("9:00");
		p.setOpenClose(onOff);
		p.setTimeInMillis(time + "," + alarmId + "," + days);
		p.setMedicineName(names);
		p.setSerialNumber(serial);
		SQLManager.getInstance().insterMedicationsPlanTable(p);
	}

	/**
	 * Opens the clock dialog, sets the hour and minute pickers, and confirms with button1. idle()
	 * then runs whatever the confirm posted, so the clock text is updated before the caller saves.
	 */
	private static void pickTime(MedicationSettingUI s, int hour, int minute) {
		s.findViewById(R.id.tv_Clock).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.hour)).setValue(hour);
		((NumberPicker) picker.findViewById(R.id.min)).setValue(minute);
		picker.findViewById(R.id.button1).performClick();
		idle();
	}

	/** J19: a new plan from the outpatient advice is stored with its alarm and shown in the list. */
	@Test
	public void newPlanFromOutpatientAdviceIsSavedWithItsAlarm() throws Exception {
		// The "from" extra 1001 makes the list screen pass the same value on to the setting screen
		// it opens, as the assertion on add checks.
		MedicationAlertUI list = Robolectric.buildActivity(MedicationAlertUI.class,
				new Intent().putExtra("from", 1001)).setup().get();
		final ListView plans = (ListView) list.findViewById(R.id.lv_yongyaotixing);
		waitFor(() -> plans.getAdapter() != null);
		// With no stored plans the rl_pill_plan view is visible; once a plan exists it must be
		// GONE.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_pill_plan).getVisibility());
		list.findViewById(R.id.change_information_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(1001, add.getIntExtra("from", 0));

		MedicationSettingUI s = Robolectric.buildActivity(MedicationSettingUI.class, add).setup().get();
		final ListView advice = (ListView) s.findViewById(R.id.listview_yaodan);
		// The server's outpatient advice fills the list with two medicines asynchronously, so the
		// test waits until both are there before it checks an item or ticks one.
		waitFor(() -> advice.getAdapter().getCount() == 2);
		assertEquals("硝苯地平缓释片 20mg", ((MedicationslistInfo) advice.getAdapter().getItem(1)).getMedicineName());
		pickTime(s, 23, 59);
		((CheckBox) advice.getAdapter().getView(1, null, advice).findViewById(R.id.yaodan_checkBox)).performClick();
		s.findViewById(R.id.iv_save).performClick();
		assertTrue(s.isFinishing());

		List<MedicationsPlanInfo> saved = SQLManager.getInstance().queryMedicationsInfo();
		assertEquals(1, saved.size());
		// The saved name is followed by a comma and the position of the ticked row, here 1 for the
		// second advice item.
		assertEquals("硝苯地平缓释片 20mg,1", saved.get(0).getMedicineName());
		assertEquals("23:59", saved.get(0).getTime());
		assertEquals("M2001", saved.get(0).getSerialNumber());
		String[] t = saved.get(0).getTimeInMillis().split(",");
		// The third timeInMillis field is the day count; a new plan gets 3 when no dates are
		// picked.
		assertEquals("3", t[2]);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The scheduled alarm must fire at the plan's stored first time and carry the plan's alarm
		// id as the "_id" extra, so one alarm can be traced back to its plans.
		assertEquals(Long.parseLong(t[0]), alarm.triggerAtTime);
		assertEquals(Integer.parseInt(t[1]), shadowOf(alarm.operation).getSavedIntent().getIntExtra("_id", -1));

		// Hands RESULT_OK back to the list screen as if the setting screen had returned; the list
		// then reloads to one row and hides the empty-plan view.
		shadowOf(list).receiveResult(add, MedicationSettingUI.RESULT_OK, null);
		waitFor(() -> plans.getAdapter().getCount() == 1);
		assertEquals(View.GONE, list.findViewById(R.id.rl_pill_plan).getVisibility());
	}

	/** A start date picked after the end date moves the end date to it, and the one-day plan saves. */
	@Test
	public void startAfterEndDateSavesOneDayPlan() throws Exception {
		MedicationSettingUI s = Robolectric.buildActivity(MedicationSettingUI.class,
				new Intent().putExtra("from", 1001)).setup().get();
		final ListView advice = (ListView) s.findViewById(R.id.listview_yaodan);
		waitFor(() -> advice.getAdapter().getCount() == 2);
		s.findViewById(R.id.ll_data1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) picker.findViewById(R.id.year);
		// Raising the year by one puts the start date after the default end date. That makes the
		// screen move the end date up to the start and show a count of zero days.
		year.setValue(year.getValue() + 1);
		picker.findViewById(R.id.button1).performClick();
		idle();
		String start = ((TextView) s.findViewById(R.id.tv_data1)).getText().toString();
		assertEquals(start, ((TextView) s.findViewById(R.id.tv_data2)).getText().toString());
		assertEquals("0天", ((TextView) s.findViewById(R.id.tv_daycount_medication)).getText().toString());

		((CheckBox) advice.getAdapter().getView(0, null, advice).findViewById(R.id.yaodan_checkBox)).performClick();
		s.findViewById(R.id.iv_save).performClick();
		List<MedicationsPlanInfo> saved = SQLManager.getInstance().queryMedicationsInfo();
		assertEquals(1, saved.size());
		assertEquals(start, saved.get(0).getEndDate());
		// A zero-day plan still saves, and it stores 0 as its day count in the last field.
		assertTrue(saved.get(0).getTimeInMillis().endsWith(",0"));
		// saved with the default time, as the picker writes it; it opens again for editing
		assertEquals("8:00", saved.get(0).getTime());
		// Reopening with the saved plan as the "MedicationsPlanInfo" extra must show the stored
		// time again, which checks that the saved text can be read back.
		s = Robolectric.buildActivity(MedicationSettingUI.class, new Intent().putExtra("MedicationsPlanInfo", saved.get(0))).setup().get();
		assertEquals("8:00", ((TextView) s.findViewById(R.id.tv_Clock)).getText().toString());
	}

	/** Without an ID card no advice is asked for, and no loading dialog is left over the new plan. */
	@Test
	public void newPlanWithoutIdCardIsNotBlocked() {
		// The user is signed in with a null last argument, that is, without an ID card, so the
		// setting screen must not ask the server for advice.
		user("u1", "13800000000", "张三", null);
		Robolectric.buildActivity(MedicationSettingUI.class, new Intent().putExtra("from", 1001)).setup();
		assertEquals("用户信息为空", ShadowToast.getTextOfLatestToast());
		// No dialog may be showing afterwards, which means no loading dialog was left open over
		// the screen.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Editing a plan moves its own alarm (no second one left behind); rows start unchecked when reused. */
	@Test
	public void editedPlanKeepsOneAlarm() throws Exception {
		long t = tomorrowNine();
		MedicationslistInfo a = new MedicationslistInfo();
		a.setId("S1");
		a.setMedicineName("阿司匹林");
		// Two list rows share serial S1, so the edit screen lists both, while the plan below ticks
		// only position 0.
		SQLManager.getInstance().insterMedicationsList(a);
		MedicationslistInfo b = new MedicationslistInfo();
		b.setId("S1");
		b.setMedicineName("维生素C");
		SQLManager.getInstance().insterMedicationsList(b);
		plan(t, 77, 3, "阿司匹林,0", "S1", "on");
		// The plan's alarm is opened by hand because plan() only writes the row; this gives the
		// edit a real alarm 77 to move.
		new AlarmHelper(RuntimeEnvironment.getApplication()).openAlarm(77, t, 3);

		Intent edit = new Intent().putExtra("MedicationsPlanInfo", SQLManager.getInstance().queryMedicationsInfo().get(0));
		MedicationSettingUI s = Robolectric.buildActivity(MedicationSettingUI.class, edit).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.listview_yaodan);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((CheckBox) row.findViewById(R.id.yaodan_checkBox)).isChecked());
		// Row 0's view is passed back in as convertView for row 1; row 1 must show unchecked, so a
		// reused view must not keep the check state of the earlier row.
		assertFalse(((CheckBox) lv.getAdapter().getView(1, row, lv).findViewById(R.id.yaodan_checkBox)).isChecked());

		pickTime(s, 10, 30);
		s.findViewById(R.id.iv_save).performClick();
		List<MedicationsPlanInfo> saved = SQLManager.getInstance().queryMedicationsInfo();
		assertEquals(1, saved.size());
		// Changing the time from 9:00 to 10:30 moves the trigger 90 minutes later: t + 90 × 60000
		// ms. The alarm id 77 and the 3 days stay the same.
		assertEquals((t + 90 * 60000L) + ",77,3", saved.get(0).getTimeInMillis());
		// Exactly one alarm is left, so the edit replaced alarm 77 rather than adding a second
		// one.
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(t + 90 * 60000L, alarms().getNextScheduledAlarm().triggerAtTime);
	}

	/** Switching one of two plans sharing an alarm off keeps the alarm; both off closes it; on opens it again. */
	@Test
	public void sharedAlarmClosesOnlyWhenEveryPlanIsOff() throws Exception {
		long t = tomorrowNine();
		// Both plans use alarm id 55 and the same time, so one alarm serves both.
		plan(t, 55, 2, "阿司匹林,0", "S1", "on");
		plan(t, 55, 2, "维生素C,0", "S2", "on");
		new AlarmHelper(RuntimeEnvironment.getApplication()).openAlarm(55, t, 2);
		MedicationAlertUI list = Robolectric.buildActivity(MedicationAlertUI.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_yongyaotixing);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		CheckBox first = (CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.AlertCheckBox);
		CheckBox second = (CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.AlertCheckBox);

		// Switching the first plan off leaves the alarm scheduled, because the second plan still
		// needs it.
		first.performClick();
		assertEquals(1, alarms().getScheduledAlarms().size());
		second.performClick();
		assertEquals(0, alarms().getScheduledAlarms().size());
		// Row 1 is the second plan, and the switch has stored "off" for it.
		assertEquals("off", SQLManager.getInstance().queryMedicationsInfo().get(1).getOpenClose());
		// Switching one plan back on reopens the shared alarm at its stored time t.
		first.performClick();
		assertEquals(t, alarms().getNextScheduledAlarm().triggerAtTime);
	}

	/** J20: the due medicines ring, vibrate and show; the plan moves to the next day, keeping a shared alarm; a minute later it closes. */
	@Test
	public void alarmShowsDueMedicinesAndMovesToNextDay() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer reports a 10-minute (600000 ms) track with no preparation delay, and
		// each one created is collected, so the test can check that the alarm sound is playing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// One second in the past, so the first plan is due when the alarm screen runs.
		long t = System.currentTimeMillis() - 1000;
		// Two medicines are stored as "#"-joined names, each with its "#"-joined position after
		// the comma, and the dialog shows them one per line.
		plan(t, 9, 2, "阿司匹林#维生素C,0#1", "S1", "on");
		// Same alarm id but five seconds later, so this plan is not yet due when the alarm fires
		// and must stay unchanged.
		plan(t + 5000, 9, 2, "钙片,0", "S2", "on");
		// a plan past its last day at the same time: the shared alarm stays for the first one
		plan(t, 9, -1, "钙片,0", "S3", "on");

		// The extras match what the alarm for id 9 would carry: its id, the time it was due and
		// the day count.
		Intent fired = new Intent().putExtra("_id", 9).putExtra("time", t).putExtra("interval", 2);
		AlarmAlertUI alert = Robolectric.buildActivity(AlarmAlertUI.class, fired).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该吃药了", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(R.id.scrollview)).getChildAt(0)).getChildAt(0);
		assertEquals("阿司匹林\n维生素C", text.getText().toString());
		assertTrue(players.get(0).isPlaying());
		Vibrator vibrator = (Vibrator) alert.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		// The due plan moves on by exactly one DAY and its remaining day count drops from 2 to 1.
		assertEquals((t + DAY) + ",9,1", SQLManager.getInstance().queryMedicationsInfo().get(0).getTimeInMillis());
		assertEquals((t + 5000) + ",9,2", SQLManager.getInstance().queryMedicationsInfo().get(1).getTimeInMillis());
		// The shared alarm 9 is set again for the moved plan's next time, even though the expired
		// S3 plan has the same time and id.
		assertEquals(t + DAY, alarms().getNextScheduledAlarm().triggerAtTime);

		// After 60 simulated seconds on the main looper the screen closes itself, stops the
		// vibration and dismisses the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(alert.isFinishing());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(dialog.isShowing());
	}

	/** J20: a plan switched off shows nothing and leaves no alarm. */
	@Test
	public void alarmForSwitchedOffPlanClosesQuietly() throws Exception {
		long t = System.currentTimeMillis() - 1000;
		// The plan is stored "off", so the fired alarm must finish at once, show no dialog and
		// schedule nothing.
		plan(t, 9, 2, "阿司匹林,0", "S1", "off");
		Intent fired = new Intent().putExtra("_id", 9).putExtra("time", t).putExtra("interval", 2);
		AlarmAlertUI alert = Robolectric.buildActivity(AlarmAlertUI.class, fired).setup().get();
		assertTrue(alert.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
