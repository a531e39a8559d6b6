/*
 * Opens the main screen as a login would, for an account v_main and a consult user set up against
 * a fresh HospitalServer. It checks what follows: the first prompt, the dictionary sync, the
 * unread badge and the dialog shown when the server goes away. A second SDK device, v_doc, sends
 * the message the badge must count. tearDown releases it, then the helper's device, shuts the SDK
 * down and stops the server.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.sqlite.DictionaryTable;

import hospitalserver.HospitalServer;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6: the main screen right after login against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HospitalMainUITest {
	private HospitalServer server;
	/**
	 * Created only in the badge test, hence the null check.
	 */
	private Device doctor;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		account("13800000011", "v_main", "127.0.0.1:" + server.getPort());
		user(null, "13800000011", null, "v_main");
	}

	@After
	public void tearDown() {
		if (doctor != null) {
			doctor.release();
		}
		RLVoiceHelper.getInstance().release();
		CCPCall.shutdown();
		server.stop();
	}

	private static HospitalMainUI openAfterLogin() {
		// loginAct is the extra the login flows pass to this screen.
		return Robolectric.buildActivity(HospitalMainUI.class, new Intent().putExtra("login", "loginAct")).setup().get();
	}

	/** No card yet: the prompt leads to PersonalUI; the dictionary is synced; a doctor's message shows on the badge. */
	@Test
	public void promptDictionaryAndUnreadBadge() throws Exception {
		HospitalMainUI ui = openAfterLogin();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ui.getString(R.string.the_specific_content), shadowOf(prompt).getMessage().toString());
		// The negative button is the one that leads to PersonalUI.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(PersonalUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

		// The sync counts as done once man_head maps to part id 1.
		waitFor(() -> DictionaryTable.getInstance().getPartId("man_head") == 1);

		waitFor(() -> RLVoiceHelper.getInstance().isOnline());
		doctor = CCPCall.createDevice((DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DeviceListener.class }, (p, m, a) -> null),
				Collections.singletonMap("ccp_key_sid", "v_doc"));
		// The send waits until the doctor device is online too, not only the patient's.
		waitFor(() -> doctor.isOnline() == Device.State.ONLINE);
		doctor.sendInstanceMessage("v_main", "复诊请带病历", null,
				"UserData={user_mobile=\"13900000001\";contact_user=\"王医生\"}");
		final TextView badge = (TextView) ui.findViewById(R.id.tv_unread_count);
		waitFor(() -> "1".equals(badge.getText().toString()));
	}

	/** A lost server brings up the connection dialog; the SDK's reconnect closes it. */
	@Test
	public void connectionLostThenBack() throws Exception {
		openAfterLogin();
		waitFor(() -> RLVoiceHelper.getInstance().isOnline());
		// The port is kept so the server can come back on the address the app already uses.
		int port = server.getPort();
		server.stop();
		// The dialog appears only some time after the stop, so the latest dialog is polled until
		// its message matches.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().equals("服务器连接失败，原因：服务器无响应"));
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lost.isShowing());
		server = HospitalServer.start(port);
		waitFor(() -> !lost.isShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
