/*
 * Exercises the home tab of HospitalMainUI against a HospitalServer that is down at first and
 * started later on the same port. next() returns what a click started and withText() finds a tile
 * by its label. The single test covers the failed first refresh, a pull that loads site URLs into
 * SiteUtil, the intents and URLs the tiles produce, and the banner's auto-advance and tap.
 * tearDown stops whichever server instance the field holds last.
 */
package com.rentarix.whapp.fragment;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.whapp.R;
import com.rentarix.whapp.ui.HospitalMainUI;
import com.rentarix.whapp.ui.HospitalizationActUI;
import com.rentarix.whapp.ui.WebviewUI;
import com.rentarix.whapp.ui.ZndzUI;
import com.rentarix.whapp.util.SiteUtil;

import hospitalserver.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J7: the home tab against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
	/**
	 * Reassigned during the test; the first instance is stopped at once, and tearDown stops the
	 * second.
	 */
	private HospitalServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent next(HospitalMainUI ui) {
		// Idling first runs any startActivity that a click only posted.
		idle();
		return shadowOf(ui).getNextStartedActivity();
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text; it returns null when
	 * none matches, so a missing label fails as NullPointerException on performClick.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Server down at start: the spinner stops; pulling later loads the site URLs; shortcuts, grid and banner open their pages */
	@Test
	public void pullLoadsSitesAndPagesOpen() throws Exception {
		// Starting and stopping at once gives a free port that is known to be closed, so the app's
		// first requests fail; the same port is reused further down.
		server = HospitalServer.start(0);
		int port = server.getPort();
		server.stop();
		String base = point(port, "icall_server", "web_server");
		// An empty site JSON means no page URLs are known before the pull.
		SiteUtil.getInstance().setSites("{}");
		user(null, "13800000031", "赵六", null);

		HospitalMainUI ui = Robolectric.buildActivity(HospitalMainUI.class).setup().get();
		final PullToRefreshScrollView ptr = (PullToRefreshScrollView) ui.findViewById(R.id.pull_refresh_scrollview);
		// The spinner must stop even though the first load failed.
		waitFor(() -> !ptr.isRefreshing());
		ui.findViewById(R.id.rl_yygh).performClick();
		// With no site URL the tile opens nothing and shows a toast instead.
		assertNull(next(ui));
		assertEquals("小工们正在紧张开发中哦，敬请期待~", ShadowToast.getTextOfLatestToast());

		server = HospitalServer.start(port);
		// below the banner, which keeps its own touches
		pull(ptr, ((View) ui.findViewById(R.id.rl_yygh).getParent()).getTop() + 10);
		assertTrue(ptr.isRefreshing());
		// Both are needed: the URL has been loaded and the refresh has finished.
		waitFor(() -> SiteUtil.getInstance().getMakeRegister() != null && !ptr.isRefreshing());
		ui.findViewById(R.id.rl_yygh).performClick();
		Intent page = next(ui);
		assertEquals(WebviewUI.class.getName(), page.getComponent().getClassName());
		assertEquals("预约挂号", page.getStringExtra("extra_title"));
		// The user was stored without an id number, so the URL carries the text "null"; the name
		// is not percent-encoded.
		assertEquals(base + "web/makeRegister.html?phone_num=13800000031&name=赵六&id_no=null", page.getStringExtra("extra_url"));
		ui.findViewById(R.id.rl_zyrk).performClick();
		assertEquals(HospitalizationActUI.class.getName(), next(ui).getComponent().getClassName());
		withText(ptr, "智能导诊").performClick();
		assertEquals(ZndzUI.class.getName(), next(ui).getComponent().getClassName());
		// paying needs a bound patient card
		withText(ptr, "费用缴纳").performClick();
		assertNull(next(ui));
		assertEquals("就诊卡未绑定，请到个人信息界面完善", ShadowToast.getTextOfLatestToast());
		withText(ptr, "服务评价").performClick();
		assertEquals(base + "web/serviceComment.html?phone_num=13800000031&name=赵六", next(ui).getStringExtra("extra_url"));

		// the home tab restarts the banner from its first item; it moves on by itself after 3 s
		ui.findViewById(R.id.ll_home_area).performClick();
		final TextView title = (TextView) ui.findViewById(R.id.tv_auto_vp_title);
		final String[] titles = ui.getResources().getStringArray(R.array.url_title);
		assertEquals(titles[0], title.getText().toString());
		// The title changes only when the banner advances by itself.
		waitFor(() -> titles[1].equals(title.getText().toString()));
		View banner = ui.findViewById(R.id.asp);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time form a tap, not a swipe, so the banner opens its
		// current item.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		page = next(ui);
		assertEquals("活动资讯", page.getStringExtra("extra_title"));
		// Only the mid parameter of the URL is checked.
		assertTrue(page.getStringExtra("extra_url").contains("mid=246456599"));
	}
}
