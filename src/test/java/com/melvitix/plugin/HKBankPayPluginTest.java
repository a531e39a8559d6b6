/*
 * Robolectric tests of HKBankPayPlugin.pay. The @Before method installs a package under
 * PayGateVerifyActivity.PACKAGE_NAME, calls pay from a plain activity, follows the started intent
 * into PayGateVerifyActivity and checks the intent that activity sends to the bank app. Each test
 * then delivers a reply as a new intent to the same gate controller and checks what the
 * PayCompleteInterface received, recorded as one string in result.
 */
package com.melvitix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melvitix.plugin.ui.PayGateVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J27: pay() goes through PayGateVerifyActivity to the bank app; its reply reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class HKBankPayPluginTest {

	/**
	 * complete stores code|plain|signature and cancel stores "cancel"; null means no callback yet.
	 */
	private String result;
	private ActivityController<PayGateVerifyActivity> gate;

	@Before
	public void pay() {
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo bank = new PackageInfo();
		bank.packageName = PayGateVerifyActivity.PACKAGE_NAME;
		// Installing the package makes a lookup of that package name succeed inside the test.
		shadowOf(web.getPackageManager()).installPackage(bank);
		HKBankPayPlugin.getInstance().pay(web, web.getPackageName(), "P1", "S1", new PayCompleteInterface() {
			@Override
			public void complete(String resultCode, String plain, String signature) {
				result = resultCode + "|" + plain + "|" + signature;
			}

			@Override
			public void cancel() {
				result = "cancel";
			}
		});
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(PayGateVerifyActivity.class.getName(), next.getComponent().getClassName());
		gate = Robolectric.buildActivity(PayGateVerifyActivity.class, next).setup();
		Intent toBank = shadowOf(gate.get()).getNextStartedActivity();
		assertEquals(PayGateVerifyActivity.PACKAGE_NAME, toBank.getComponent().getPackageName());
		// The gate forwards the plain text and signature given to pay, and the caller's package
		// name, as extras.
		assertEquals("P1", toBank.getStringExtra("Plain"));
		assertEquals("S1", toBank.getStringExtra("Signature"));
		assertEquals(web.getPackageName(), toBank.getStringExtra("PackageName"));
	}

	@Test
	public void paidReplyCompletes() {
		// A success reply carries JSON whose Plain and Signature become the callback's plain and
		// signature, with result code 000000.
		gate.newIntent(new Intent().putExtra("isSuccess", true)
				.putExtra("data", "{\"Plain\":\"P2\",\"Signature\":\"S2\"}"));
		assertEquals("000000|P2|S2", result);
		assertTrue(gate.get().isFinishing());
	}

	@Test
	public void failedOrBadReplyCancels() {
		// A reply that is not a success cancels.
		gate.newIntent(new Intent().putExtra("isSuccess", false));
		assertEquals("cancel", result);
		// Clearing result proves the next check sees a new cancel, not the previous one.
		result = null;
		// A success flag with data that is not JSON also cancels, so bad data is never reported as
		// paid.
		gate.newIntent(new Intent().putExtra("isSuccess", true).putExtra("data", "not json"));
		assertEquals("cancel", result);
	}
}
