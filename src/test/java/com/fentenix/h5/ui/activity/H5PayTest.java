/*
 * Drives the H5 checkout flow under Robolectric. Setup initialises the SDK, starts a payment from
 * a plain activity, and builds the hub activity from the intent that call started, keeping the
 * hub's WebView. The tests feed URLs to the WebView's client or click the hub's controls, then
 * read what the anonymous callback stored in the code, sign and info fields. The last test clears
 * the SDK's static main object to check how a hub built without that state behaves.
 */
package com.fentenix.h5.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentenix.h5.interfaces.callback.IPayResultCallback;
import com.fentenix.h5.sdk.main.FenteNix;
import com.fentenix.h5.ui.viewutils.Res;

import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J25: init + startPay open the checkout page; the redirect or a cancel reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class H5PayTest {

	/**
	 * Starts at -1 so a test can tell that the callback never ran from any real result code;
	 * otherLinksStayOrGoToApps relies on this.
	 */
	private int code = -1;
	private String sign;
	private String info;
	private H5PayHubActivity hub;
	private WebView web;

	@Before
	public void startPay() {
		// The caller must be a set-up activity, because shadowOf(caller) is later asked which
		// activity startPay launched.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		FenteNix.init(caller, FenteNix.PORTRAIT, "3000123");
		FenteNix.startPay(caller, "T20261214", new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				code = resultCode;
				sign = signvalue;
				info = resultInfo;
			}
		});
		// This is the intent startPay fired, and building the hub from it passes the payment
		// extras along.
		Intent next = shadowOf(caller).getNextStartedActivity();
		assertEquals(H5PayHubActivity.class.getName(), next.getComponent().getClassName());
		hub = Robolectric.buildActivity(H5PayHubActivity.class, next).setup().get();
		// Res.id resolves view ids by name at runtime, and every view lookup in these tests goes
		// through it.
		web = hub.findViewById(Res.id(hub, "webView"));
	}

	@Test
	public void redirectGivesTransdata() {
		// Setup has already loaded the checkout page, so the last loaded URL is the begin-pay
		// request with the transaction in its transdata parameter.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://web.demopay.example/h5/exbegpay?transdata="));
		// The transdata JSON is URL-encoded inside the query, so the URL must be decoded before
		// the quoted transid can be matched.
		assertTrue(URLDecoder.decode(url).contains("\"transid\":\"T20261214\""));
		assertTrue(CookieManager.getInstance().getCookie(url).contains("SDKinfo=3.4.3#h5_sdk_1.0.0#"));

		String back = "transdata={\"transid\":\"T20261214\",\"result\":0}&sign=c2lnbg==&signtype=RSA";
		// A URL on the redirect path is handled by the client, which returns true. The whole query
		// after the '?' reaches the callback as its sign argument.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://127.0.0.1:88908/demopay/redirecturl?" + back));
		assertEquals(0, code);
		assertEquals(back, sign);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void cancelGivesCode2() {
		// Cancelling first asks for confirmation. Only the dialog's positive button reports
		// PAY_CANCEL with an empty sign and the cancel text.
		hub.findViewById(Res.id(hub, "btn_callback_cp")).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(Res.id(hub, "b_positive_button")).performClick();
		assertEquals(FenteNix.PAY_CANCEL, code);
		assertEquals("", sign);
		assertEquals("取消支付", info);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void otherLinksStayOrGoToApps() {
		// Links on the checkout host return false so the WebView loads them itself. App schemes
		// return true and are started as an activity whose data is the URL.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://web.demopay.example/h5/next"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		Intent view = shadowOf(hub).getNextStartedActivity();
		assertEquals("weixin://wap/pay?prepayid=1", view.getDataString());
		// Still -1 here, because neither kind of link reports a payment result.
		assertEquals(-1, code);

		// checkActivities(true) makes starting an activity fail when nothing resolves the intent.
		// With the app absent, the hub shows a message dialog instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		TextView msg = ShadowDialog.getLatestDialog().findViewById(Res.id(hub, "tv_message"));
		assertTrue(msg.getText().toString().startsWith("微信支付仅支持6.0.2"));
	}

	/** J25: after the process was killed the recreated checkout page has no pay info and closes. */
	@Test
	public void recreatedInANewProcessCloses() {
		// Clearing the static SDK object leaves what a fresh process would have. The hub is
		// already finishing after create() alone.
		FenteNix.mSDKMain = null;
		assertTrue(Robolectric.buildActivity(H5PayHubActivity.class).create().get().isFinishing());
	}
}
