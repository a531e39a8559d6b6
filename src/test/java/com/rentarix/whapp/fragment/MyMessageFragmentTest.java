/*
 * Tests the "me" tab of HospitalMainUI against a HospitalServer. setUp points the icall, file and
 * web settings at the server and stores a local user with an old name and male sex.
 * profileRefreshAndLinks stores a newer name on the server, checks that the tab shows the stored
 * name, pulls to load the server's name, then follows each link. oneReceiverPerView leaves and
 * reenters the tab several times and checks that one InnerReceiver remains and still redraws the
 * name.
 */
package com.rentarix.whapp.fragment;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.HospitalMainUI;
import com.rentarix.whapp.ui.MedicationAlertUI;
import com.rentarix.whapp.ui.PersonalUI;
import com.rentarix.whapp.ui.QRGenerationUI;
import com.rentarix.whapp.ui.SettingUI;
import com.rentarix.whapp.ui.WebviewUI;
import com.rentarix.whapp.util.SiteUtil;

import hospitalserver.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** J8: the "me" tab against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageFragmentTest {
	private HospitalServer server;
	/**
	 * The server's base URL returned by point(); expected web URLs are built from it.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		server = HospitalServer.start(0);
		base = point(server.getPort(), "icall_server", "file_server", "web_server");
		ConsultInfo me = consult(null, "13800000041", "旧名", null);
		me.setSex("男");
		// Stored as the logged-in user whose profile the tab reads.
		SQLManager.getInstance().insterTableAfterAuth(me);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static View meTab(HospitalMainUI ui) {
		// The click and idle add the fragment and create its view before the search; null is
		// returned when no MyMessageFragment is attached.
		ui.findViewById(R.id.ll_personal_area).performClick();
		idle();
		for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyMessageFragment) {
				return f.getView();
			}
		}
		return null;
	}

	private static String started(HospitalMainUI ui, View v, int id) {
		v.findViewById(id).performClick();
		// Fails with NullPointerException if the click started nothing.
		return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
	}

	/** Profile from the stored user, pull-to-refresh takes the server's, the links open their screens */
	@Test
	public void profileRefreshAndLinks() throws Exception {
		// A one-element array lets the callback set the flag; onException leaves it false, so a
		// server error shows up as a waitFor timeout.
		final boolean[] saved = { false };
		// Only the server receives the new name here, so the tab must still show the old local
		// name until the pull.
		SLDService.insertUserInfo("13800000041", "孙七", new SLDUICallback() {
			public void onResponse(SLDResponse response) {
				saved[0] = true;
			}

			public void onException(String e) {
			}
		});
		waitFor(() -> saved[0]);
		HospitalMainUI ui = Robolectric.buildActivity(HospitalMainUI.class).setup().get();
		View me = meTab(ui);
		final TextView name = (TextView) me.findViewById(R.id.message_textview_name);
		assertEquals("旧名", name.getText().toString());
		ImageView sex = (ImageView) me.findViewById(R.id.message_sex);
		// The drawable must come from sex_man, matching the sex set in setUp.
		assertEquals(R.drawable.sex_man, shadowOf(sex.getDrawable()).getCreatedFromResId());

		final PullToRefreshScrollView ptr = (PullToRefreshScrollView) me.findViewById(R.id.pull_refresh_scrollview);
		// The pull starts 10 px into the scroll view.
		pull(ptr, 10);
		assertTrue(ptr.isRefreshing());
		waitFor(() -> "孙七".equals(name.getText().toString()) && !ptr.isRefreshing());

		assertEquals(PersonalUI.class.getName(), started(ui, me, R.id.my_message_rl));
		me.findViewById(R.id.medication_remind).performClick();
		Intent reminder = shadowOf(ui).getNextStartedActivity();
		assertEquals(MedicationAlertUI.class.getName(), reminder.getComponent().getClassName());
		assertEquals(1001, reminder.getIntExtra("from", 0));
		assertEquals(SettingUI.class.getName(), started(ui, me, R.id.my_message_textview_setting));
		me.findViewById(R.id.my_message_two_dimension_code).performClick();
		Intent qr = shadowOf(ui).getNextStartedActivity();
		assertEquals(QRGenerationUI.class.getName(), qr.getComponent().getClassName());
		assertEquals("孙七", ((ConsultInfo) qr.getSerializableExtra("mConsultData")).getName());
		// The appointment URL arrives with the site data, so the test waits for it before the
		// click.
		waitFor(() -> SiteUtil.getInstance().getMyAppointment() != null);
		me.findViewById(R.id.my_message_linearlayout_appointment).performClick();
		Intent page = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebviewUI.class.getName(), page.getComponent().getClassName());
		assertEquals(base + "web/myAppointment.html?phone_num=13800000041", page.getStringExtra("extra_url"));
	}

	/** Leaving and coming back to the tab keeps one name receiver, and it still redraws the name */
	@Test
	public void oneReceiverPerView() throws Exception {
		HospitalMainUI ui = Robolectric.buildActivity(HospitalMainUI.class).setup().get();
		// Three round trips; if a receiver were added on each view creation, more than one would
		// remain.
		for (int i = 0; i < 3; i++) {
			meTab(ui);
			ui.findViewById(R.id.ll_home_area).performClick();
			idle();
		}
		View me = meTab(ui);
		int receivers = 0;
		// Counts InnerReceiver instances among every receiver registered on the application.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			receivers += w.getBroadcastReceiver() instanceof MyMessageFragment.InnerReceiver ? 1 : 0;
		}
		assertEquals(1, receivers);
		ConsultInfo renamed = SQLManager.getInstance().queryConsultUserInfo();
		renamed.setName("新名");
		// The name changes in the store first; the broadcast only tells the fragment to reload, so
		// the text updates only if the remaining receiver reads the store.
		SQLManager.getInstance().insterTableAfterAuth(renamed);
		ui.sendBroadcast(new Intent("com.hisun.rentarix.action_intent_update_name"));
		idle();
		assertEquals("新名", ((TextView) me.findViewById(R.id.message_textview_name)).getText().toString());
	}
}
