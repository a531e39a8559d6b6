package com.rentarix.whapp.pluge.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service takes its start intents and the broadcasts it listens to on its own handlers. */
@RunWith(RobolectricTestRunner.class)
public class HSCoreServiceTest {

	@Test
	public void takesIntentsAndBroadcasts() {
		Robolectric.buildService(HSCoreService.class, new Intent(HSCoreService.ACTION_CHECK_VERSION)).create().startCommand(0, 1);
		for (String action : new String[] { Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, ConnectivityManager.CONNECTIVITY_ACTION,
				"com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT" }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
