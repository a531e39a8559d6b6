/*
 * Static helpers shared by the app's Robolectric tests. The server helpers start HospitalServer
 * and write its loopback address into SCConfig, so the app's requests reach it. The wait helpers
 * repeatedly drain the main looper so answers posted there get handled, with a 10 s limit. The
 * data helpers store a signed-in user and IM account through SQLManager, and pull sends a
 * synthetic drag gesture.
 */
package com.rentarix.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.SCConfig;

import hospitalserver.HospitalServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What the tests share: the server replacement, waits on the main looper, the signed-in user. */
public class JobTests {

	/** The ID card of patient(). */
	public static final String ID_CARD = "11010519491231002X";

	/** Starts the server replacement and points these settings (all four when none is named) at it. */
	public static HospitalServer startServer(String... keys) throws Exception {
		HospitalServer server = HospitalServer.start(0);
		// Uses the port the server reports, not the 0 passed to start.
		point(server.getPort(), keys);
		return server;
	}

	/** Points these server settings (all four when none is named) at the loopback port; returns the base URL. */
	public static String point(int port, String... keys) {
		String base = "http://127.0.0.1:" + port + "/";
		for (String key : keys.length > 0 ? keys : new String[] { "icall_server", "file_server", "private_cloud", "web_server" }) {
			SCConfig.putString(key, key.equals("private_cloud") ? "127.0.0.1:" + port : base);
		}
		return base;
	}

	public static void idle() {
		// Runs the tasks due on the main looper, where posted answers are handled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, up to 10 s; tells whether it holds. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		// The condition is checked before each wait, and 200 rounds of idle plus 50 ms give the 10
		// s limit; a condition already true returns at once without idling.
		for (int i = 0; !done.call(); i++) {
			if (i == 200) {
				return false;
			}
			idle();
			Thread.sleep(50);
		}
		return true;
	}

	/** As idleUntil, failing the test when the condition never holds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		assertTrue("timed out", idleUntil(done));
	}

	/** The next activity the screen starts, waiting up to 10 s for the server's answers. */
	public static Intent next(Activity a) throws Exception {
		final Intent[] started = new Intent[1];
		idle();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the lambda keeps the
		// first non-null one in started.
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails first when the intent targets another class, so a wrong navigation is reported
		// before any activity is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A user of the consult table; null fields stay unset. */
	public static ConsultInfo consult(String userId, String phone, String name, String voipId) {
		ConsultInfo me = new ConsultInfo();
		me.setUserId(userId);
		me.setPhone(phone);
		me.setName(name);
		me.setVoipId(voipId);
		return me;
	}

	/** Stores the signed-in user, as the login does. */
	public static void user(String userId, String phone, String name, String voipId) {
		SQLManager.getInstance().insterTableAfterAuth(consult(userId, phone, name, voipId));
	}

	/** The signed-in patient 张三 with an ID card and a patient card. */
	public static void patient() {
		ConsultInfo me = consult("u1", "13800000000", "张三", null);
		// Only this helper sets the ID card and the as_id; user leaves both unset.
		me.setIdCard(ID_CARD);
		me.setAs_id("A100");
		SQLManager.getInstance().insterTableAfterAuth(me);
	}

	/** Stores the IM account of the signed-in user; null fields stay unset. */
	public static void account(String userid, String voipAccount, String restHost) {
		ClientAuthInfo me = new ClientAuthInfo();
		me.setUserid(userid);
		me.setVoipAccount(voipAccount);
		me.setRestHost(restHost);
		SQLManager.getInstance().saveTableAfterAuth(me);
	}

	/** A finger drags the view down from y and lets go. */
	public static void pull(View v, int y) {
		// All events share one timestamp; only y changes.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 9; i++) {
			// Nine moves of 50 px each bring the finger to y + 450, where it lifts, so the drag
			// totals 450 px down at x 50.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + i * 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + 450, 0));
	}
}
