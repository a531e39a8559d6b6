/*
 * Logs in, opens SettingUI and confirms its logout dialog. Afterwards the login state must be
 * cleared, a logout broadcast sent, LoginUI started and the settings screen finishing.
 */
package com.rentarix.whapp.util.personal_ui_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.whapp.ui.LoginUI;
import com.rentarix.whapp.ui.SettingUI;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.SLDIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J5: SettingUI's logout dialog logs out, tells the open screens and opens LoginUI. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	@Test
	public void logoutFromSettings() {
		// Logging in first gives the logout a state to change.
		LoginStateUtil.login();
		SettingUI ui = Robolectric.buildActivity(SettingUI.class).setup().get();
		ui.findViewById(R.id.settign_log_out).performClick();
		// The latest dialog is the logout confirmation; its positive button confirms.
		CCPAlertDialog dialog = (CCPAlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any posted broadcast or activity start before the checks.
		ShadowLooper.idleMainLooper();

		assertFalse(LoginStateUtil.wasLogin());
		boolean told = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Any matching broadcast counts.
			told |= SLDIntent.ACTION_ACCOUNT_LOGOUT.equals(i.getAction());
		}
		assertTrue(told);
		assertEquals(LoginUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ui.isFinishing());
	}
}
