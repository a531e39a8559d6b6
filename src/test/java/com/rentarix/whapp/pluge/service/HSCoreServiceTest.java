/*
 * Checks that HSCoreService takes its start command and broadcasts, then runs an instant-message
 * round trip through the voice SDK against a HospitalServer used as private_cloud. The second test
 * logs in, starts the service, waits for RLVoiceHelper to go online, then creates a second device
 * as the doctor and sends two messages. The first is sent while the app counts as foreground and
 * must be stored, broadcast with its id and cause a 100 ms vibration. The second is sent after the
 * process list is set to background and must post a notification. The finally block releases the
 * devices, shuts down CCPCall and stops the server whatever the outcome.
 */
package com.rentarix.whapp.pluge.service;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.util.LoginStateUtil;

import hospitalserver.HospitalServer;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service takes its start intents and the broadcasts it listens to on its own handlers. */
@RunWith(RobolectricTestRunner.class)
public class HSCoreServiceTest {

	@Test
	public void takesIntentsAndBroadcasts() {
		// Flags 0 and start id 1; this test has no assertions and fails only if an exception is
		// thrown.
		Robolectric.buildService(HSCoreService.class, new Intent(HSCoreService.ACTION_CHECK_VERSION)).create().startCommand(0, 1);
		for (String action : new String[] { Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, ConnectivityManager.CONNECTIVITY_ACTION,
				"com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT" }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		}
		// Idling delivers the broadcasts to the service's handlers.
		idle();
	}

	/** J15: logged in, the service registers the SDK; a doctor's text is stored and broadcast, vibrates in front, notifies behind */
	@Test
	public void registersWhileLoggedInAndTakesMessages() throws Exception {
		HospitalServer server = startServer("private_cloud");
		Device doctor = null;
		Application app = RuntimeEnvironment.getApplication();
		try {
			account("13800000015", "v_bg15", "127.0.0.1:" + server.getPort());
			// Released first so no device from earlier setup is left over.
			RLVoiceHelper.getInstance().release();
			Robolectric.buildService(HSCoreService.class).create().destroy();
			// Before login, create followed by destroy must not leave a registered device.
			assertNull(RLVoiceHelper.getInstance().getDevice());

			LoginStateUtil.login();
			ServiceController<HSCoreService> service = Robolectric.buildService(HSCoreService.class).create();
			waitFor(() -> RLVoiceHelper.getInstance().isOnline());
			// The doctor's listener returns null for every callback, so it ignores all events.
			doctor = CCPCall.createDevice((DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { DeviceListener.class }, (p, m, a) -> null), Collections.singletonMap("ccp_key_sid", "v_doc15"));
			final Device d = doctor;
			// Waits until the doctor device reports ONLINE before sending.
			waitFor(() -> d.isOnline() == Device.State.ONLINE);
			final String id = doctor.sendInstanceMessage("v_bg15", "明天复查", null, "UserData={user_mobile=\"13900000001\";contact_user=\"李医生\"}");
			waitFor(() -> SQLiteManager.getInstance().queryIMessageByMsgId(id) != null);
			assertEquals("v_doc15", SQLiteManager.getInstance().queryIMessageByMsgId(id).getContactId());
			waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
					i -> "com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE".equals(i.getAction()) && id.equals(i.getStringExtra("msg_id"))));
			waitFor(() -> shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 100);

			// A single process entry with IMPORTANCE_BACKGROUND makes the app look like it is in
			// the background.
			ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
			behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
			doctor.sendInstanceMessage("v_bg15", "记得空腹", null, "UserData={user_mobile=\"13900000001\";contact_user=\"李医生\"}");
			final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
			// Destroyed inside try; SDK and server cleanup stays in finally.
			service.destroy();
		} finally {
			if (doctor != null) {
				doctor.release();
			}
			RLVoiceHelper.getInstance().release();
			CCPCall.shutdown();
			server.stop();
		}
	}
}
