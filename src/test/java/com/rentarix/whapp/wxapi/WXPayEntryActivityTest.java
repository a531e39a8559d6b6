/*
 * Robolectric test of the WeChat pay callback. It opens WebviewUI on a payment page and hands
 * WXAPIFactory a response built in the test through its static setter. It then starts
 * WXPayEntryActivity and checks that the activity finishes and that the latest toast is the
 * cancelled-payment text.
 */
package com.rentarix.whapp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rentarix.whapp.ui.WebviewUI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@After
	public void clear() {
		// Resets the static response so that a later test starting WXPayEntryActivity does not
		// receive this one.
		WXAPIFactory.setTestResponse(null);
	}

	/** J23: the WeChat pay result reaches the open web page, which reports it */
	@Test
	public void cancelledPayIsReportedOnTheWebPage() {
		Intent web = new Intent(RuntimeEnvironment.getApplication(), WebviewUI.class)
				.putExtra("extra_title", "费用缴纳").putExtra("extra_url", "http://localhost:8089/pay");
		// setup() takes the web activity through create, start and resume, so it is already open
		// when the pay activity starts.
		Robolectric.buildActivity(WebviewUI.class, web).setup();

		// The response is built here rather than received from WeChat; only its type and errCode
		// are given values.
		BaseResp resp = new BaseResp() {
			public int getType() {
				return 5;
			}
		};
		// The error code that this test pairs with the cancelled-payment toast asserted below.
		resp.errCode = -2;
		WXAPIFactory.setTestResponse(resp);
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		// Runs the tasks queued on the main looper, so that whatever the activities posted has run
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(pay.isFinishing());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}
}
