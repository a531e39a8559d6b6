/*
 * Boots the app under Robolectric against a local HospitalServer and makes no assertions. start()
 * starts the server, writes its loopback address into SCConfig, resolves the LAUNCHER activity and
 * builds it through launch(). It then drives the main looper for a fixed time and replaces the top
 * activity whenever the current one starts another. At the end it prints the top class and renders
 * that activity's decor view to target/start.png. The "port" and "seconds" system properties set
 * the server port and the run length.
 */
package com.rentarix.whapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rentarix.whapp.util.SCConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import hospitalserver.HospitalServer;

/**
 * The start, not part of the test run: Robolectric is the app's host here. It starts the server
 * replacement on a loopback port, points the app's server settings at it, launches the manifest's
 * LAUNCHER activity with the real SLDApplication, runs the main looper, follows the activities the
 * app starts, prints the one on top and writes a screenshot.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = SLDApplication.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives 0 when "port" is unset, and port 0 takes any free port, so the
		// real port is always read back with getPort.
		HospitalServer server = HospitalServer.start(Integer.getInteger("port", 0));
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		// The address is written before any activity is built, so it is already in place when the
		// app first runs.
		SCConfig.putString(SCConfig.KEY_ICALL_ADDRESS, base);
		SCConfig.putString(SCConfig.KEY_FILE_ADDRESS, base);
		SCConfig.putString("web_server", base);
		// This key takes host:port with no scheme and no trailing slash, unlike the three keys
		// above.
		SCConfig.putString(SCConfig.KEY_PRIVATE_CLOUD, "127.0.0.1:" + server.getPort());
		System.out.println("server replacement: " + base);

		SLDApplication app = SLDApplication.getInstance();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// found.get(0) throws when the manifest declares no LAUNCHER activity; when several match,
		// the first one returned is used.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// The class name is set explicitly because launch() reads it back from getComponent().
		launcher.setClassName(app, found.get(0).activityInfo.name);
		Activity top = launch(launcher);
		// The run defaults to 8 seconds; for example, -Dseconds=20 gives a deadline 20000 ms from
		// now.
		long end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
		while (System.currentTimeMillis() < end) {
			// Each pass runs 100 ms of posted looper work, then sleeps 50 ms of real time for
			// other threads; the loop ends on wall time, not looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			// Only intents started by the current top are checked; implicit intents with no
			// component are skipped.
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				top = launch(next);
			}
		}
		System.out.println("activity on top: " + top.getClass().getName());
		View decor = top.getWindow().getDecorView();
		// createBitmap rejects a width or height of 0, so an unlaid-out decor view gives a 1x1
		// image instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
		server.stop();
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException for a non-Activity component; setup() takes the
		// activity through create, start and resume with intent as its starting intent.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("started: " + cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
