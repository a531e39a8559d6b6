/*
 * Covers the inpatient page, web pages opened through WebUtil and WebviewUI, the page's pay bridge
 * and links, and the hospital map, with a HospitalServer serving the web and icall addresses.
 * setUp points the app at it and keeps the returned base for building expected URLs. It then sets
 * up the patient, empties medications_plan and blocks until the site list from the server is
 * stored in SiteUtil. Started activities come from the shadow application, and each
 * getNextStartedActivity call takes the next one in order, or null when none is left.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvitix.plugin.HKBankPayPlugin;
import com.melvitix.plugin.ui.PayGateVerifyActivity;
import com.rentarix.whapp.R;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.MedicationslistInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.WebUtil;

import hospitalserver.HospitalServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** J22 inpatient page, J23 web pages, J24 hospital map. */
@RunWith(RobolectricTestRunner.class)
public class HospitalPagesTest {

	private HospitalServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = HospitalServer.start(0);
		// Expected URLs are built on this base.
		base = point(server.getPort(), "icall_server", "web_server");
		patient();
		SQLManager.getInstance().deleteTable("medications_plan");
		final boolean[] loaded = { false };
		SLDService.getInstance().doQueryHomePageUrls(new SLDUICallback() {
			public void onResponse(SLDResponse response) {
				try {
					// Any exception from storing the sites is rethrown unchecked, and loaded stays
					// false.
					SiteUtil.getInstance().setSites(response.getData());
					loaded[0] = true;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			// A failure is dropped here, so setUp only notices it through loaded never turning
			// true.
			public void onException(String e) {
			}
		});
		waitFor(() -> loaded[0]);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static String toast() {
		// Pending main-looper work runs first, so a toast posted by the action is already there.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void install(String pkg) {
		// A bare PackageInfo with only the name is registered with the shadow package manager.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** J22: in-hospital pages open with the user's params; the medication reminder fetches the inpatient advice. */
	@Test
	public void inpatientPageOpensPagesAndInpatientMedication() throws Exception {
		HospitalizationActUI h = Robolectric.buildActivity(HospitalizationActUI.class).setup().get();
		h.findViewById(R.id.rl_bgdcx).performClick();
		Intent web = app().getNextStartedActivity();
		assertEquals(WebviewUI.class.getName(), web.getComponent().getClassName());
		assertEquals("报告单查询", web.getStringExtra(WebviewUI.EXTRA_TITLE));
		// The report URL gets only phone_num, and the evaluation URL gets phone_num and name, both
		// from the patient set up in setUp.
		assertEquals(base + "web/reportQueryInHospital.html?phone_num=13800000000", web.getStringExtra(WebviewUI.EXTRA_URL));
		h.findViewById(R.id.rl_zypj).performClick();
		assertEquals(base + "web/judgeHospital.html?phone_num=13800000000&name=张三", app().getNextStartedActivity().getStringExtra(WebviewUI.EXTRA_URL));

		h.findViewById(R.id.rl_yytx).performClick();
		Intent remind = app().getNextStartedActivity();
		assertEquals(1002, remind.getIntExtra("from", 0));
		MedicationAlertUI list = Robolectric.buildActivity(MedicationAlertUI.class, remind).setup().get();
		list.findViewById(R.id.change_information_add).performClick();
		Intent add = app().getNextStartedActivity();
		MedicationSettingUI s = Robolectric.buildActivity(MedicationSettingUI.class, add).setup().get();
		final ListView advice = (ListView) s.findViewById(R.id.listview_yaodan);
		// The two advice rows arrive asynchronously, and both are also stored under ZY4001.
		waitFor(() -> advice.getAdapter().getCount() == 2);
		MedicationslistInfo first = (MedicationslistInfo) advice.getAdapter().getItem(0);
		assertEquals("头孢呋辛酯片 0.25g", first.getMedicineName());
		assertEquals("每日两次", first.getMedicalAdvice());
		assertEquals(2, SQLManager.getInstance().queryMedicationsListInfo("ZY4001").size());
	}

	/** J23: the user's values are appended for the listed params; a page with none of them is refused. */
	@Test
	public void webPageUrlCarriesTheUsersParams() {
		// Listed names are appended after the existing query in order, each with &: phone_num,
		// name (Name comes out lower case), id_no and as_id. other adds nothing.
		WebUtil.openWebPage(base + "web/costPay.html?from=app", "phone_num,Name,id_no,as_id,other", "费用缴纳");
		Intent web = app().getNextStartedActivity();
		String url = base + "web/costPay.html?from=app&phone_num=13800000000&name=张三&id_no="
				+ ID_CARD + "&as_id=A100";
		assertEquals(url, web.getStringExtra(WebviewUI.EXTRA_URL));
		WebviewUI page = Robolectric.buildActivity(WebviewUI.class, web).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// With a URL ending in ?, the first param follows it directly with no &. A null title
		// leaves the title extra out.
		WebUtil.openWebPage(base + "web/a.html?", "userId", null);
		web = app().getNextStartedActivity();
		assertEquals(base + "web/a.html?userId=u1", web.getStringExtra(WebviewUI.EXTRA_URL));
		assertFalse(web.hasExtra(WebviewUI.EXTRA_TITLE));

		// When none of the listed params resolves, nothing starts and a toast is shown instead.
		WebUtil.openWebPage(base + "web/a.html", "other", "x");
		assertNull(app().getNextStartedActivity());
		assertEquals("无效的地址连接和参数,请联系客服", toast());
	}

	/** J23: the page's "zsyyappay" bridge: WeChat pay stays unpaid, the bank pay needs plain and signature. */
	@Test
	public void payBridgeOfTheWebPage() {
		Intent web = new Intent().putExtra(WebviewUI.EXTRA_URL, base + "web/costPay.html");
		WebviewUI page = Robolectric.buildActivity(WebviewUI.class, web).setup().get();
		WebviewUI.JavaForJS bridge = (WebviewUI.JavaForJS) shadowOf((WebView) page.findViewById(R.id.webview))
				.getJavascriptInterface("zsyyappay");
		String wx = "{\"appid\":\"wx1\",\"prepayid\":\"p1\",\"sign\":\"s\"}";
		// WeiXinPay returns the JSON exactly as given and starts nothing.
		assertEquals(wx, bridge.WeiXinPay(wx));
		assertNull(app().getNextStartedActivity());

		install(PayGateVerifyActivity.PACKAGE_NAME);
		// With the pay gate package installed, JSON without a signature still starts nothing. With
		// plain and signature it opens PayGateVerifyActivity carrying both as extras.
		bridge.payYiBao("{\"plain\":\"P1\"}");
		assertNull(app().getNextStartedActivity());
		bridge.payYiBao("{\"plain\":\"P1\",\"signature\":\"S1\"}");
		Intent gate = app().getNextStartedActivity();
		assertEquals(PayGateVerifyActivity.class.getName(), gate.getComponent().getClassName());
		assertEquals("P1", gate.getStringExtra("plain"));
		assertEquals("S1", gate.getStringExtra("signature"));
		// Cancelling through the plugin's callback shows the cancel toast.
		HKBankPayPlugin.getInstance().callBack.cancel();
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
	}

	/** J23: each time the pay result page loads, as after a retried payment, the page is given the result */
	@Test
	public void payResultReachesThePageEachTime() {
		Intent web = new Intent().putExtra(WebviewUI.EXTRA_TITLE, "费用缴纳").putExtra(WebviewUI.EXTRA_URL, base + "web/costPay.html");
		WebView view = (WebView) Robolectric.buildActivity(WebviewUI.class, web).setup().get().findViewById(R.id.webview);
		String result = SiteUtil.getInstance().getOther().get("k_weixinpay_mzjf_callback_url").getUrl();
		// Two rounds check that every finished load of the result URL injects WeiXinPayGetResult
		// again, not only the first.
		for (int i = 0; i < 2; i++) {
			view.loadUrl(result);
			shadowOf(view).getWebViewClient().onPageFinished(view, result);
			assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:WeiXinPayGetResult("));
		}
	}

	/** J23: baidumap: and weixin: links go to those apps, or to a download / a hint when they are missing. */
	@Test
	public void mapAndWeChatLinksLeaveThePage() {
		Intent web = new Intent().putExtra(WebviewUI.EXTRA_URL, base + "web/hosIntroduce.html");
		WebviewUI page = Robolectric.buildActivity(WebviewUI.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// Without the map app the link is still handled (true), giving a hint toast and an
		// ACTION_VIEW intent. Once the package is installed, the baidumap link itself is started.
		assertTrue(client.shouldOverrideUrlLoading(view, "baidumap://map/direction?destination=hospital"));
		assertEquals(page.getString(R.string.need_setup_baidumap_tips), toast());
		assertEquals(Intent.ACTION_VIEW, app().getNextStartedActivity().getAction());
		install("com.baidu.BaiduMap");
		client.shouldOverrideUrlLoading(view, "baidumap://map/direction?destination=hospital");
		assertEquals("baidumap", app().getNextStartedActivity().getData().getScheme());

		// For weixin: the answer is false while the app is missing and true once it is installed,
		// when the exact link is handed on.
		assertFalse(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=p1"));
		assertEquals("请下载微信安装!", toast());
		install("com.tencent.mm");
		assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=p1"));
		assertEquals("weixin://wap/pay?prepayid=p1", app().getNextStartedActivity().getDataString());

		// A link on the server is loaded in the same WebView.
		client.shouldOverrideUrlLoading(view, base + "web/costQuery.html");
		assertEquals(base + "web/costQuery.html", shadowOf(view).getLastLoadedUrl());
	}

	/** J24: the hospital map screen shows the map picture. */
	@Test
	public void hospitalMapShowsTheMap() {
		HospitalMap map = Robolectric.buildActivity(HospitalMap.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// The image is found by its content description rather than by an id.
		map.getWindow().getDecorView().findViewsWithText(found, "医院导航图", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		ImageView image = (ImageView) found.get(0);
		assertEquals(R.drawable.hospital_map, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
