/*
 * Checks that ContactsListUI fills from the server's follow data. follow() calls
 * SLDService.updateConnectionState for user u16 and blocks until the callback answers, which turns
 * the asynchronous call into a sequential step. The test then hosts the fragment, waits for two
 * data rows and taps each one, expecting the first and second names in pinyin letter order.
 */
package com.rentarix.whapp.fragment;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.ui.PersonDetailUI;

import hospitalserver.HospitalServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsListUITest {

	private static void follow(String otherUserId) throws Exception {
		// The queue receives "ok" or the error text; poll returns null after 10 s, so a timeout
		// fails the assertion with null instead of hanging.
		final BlockingQueue<Object> done = new LinkedBlockingQueue<Object>();
		SLDService.getInstance().updateConnectionState("u16", otherUserId, "1", new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				done.add("ok");
			}

			@Override
			public void onException(String errorMsg) {
				done.add(errorMsg);
			}
		});
		// On an error the server's message is compared with "ok", so it appears in the failure
		// output.
		assertEquals("ok", done.poll(10, TimeUnit.SECONDS));
	}

	/** J16: the followed doctors come from the server into the attention table, in pinyin order; a tap opens the person */
	@Test
	public void followedDoctorsInPinyinOrder() throws Exception {
		// try/finally stops the server even when an assertion fails.
		HospitalServer server = startServer("icall_server");
		try {
			user("u16", "13800000016", null, null);
			follow("200001");
			follow("200002");

			FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsListUI()).commitNow();
			final ListView lv = ((PullToRefreshListView) a.findViewById(com.rentarix.whapp.R.id.contact_listview)).getRefreshableView();
			// Data rows start at this position in lv because the pull-to-refresh list puts header
			// views first.
			int header = lv.getHeaderViewsCount();
			// Header and footer views are subtracted so only data rows count; 2 matches the two
			// follow calls.
			waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
			// The rows must also be in the stored attention table, not only in the adapter.
			assertEquals(2, SQLManager.getInstance().queryAttentionPeople().size());

			lv.performItemClick(null, header, 0);
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(PersonDetailUI.class.getName(), open.getComponent().getClassName());
			ConsultInfo first = (ConsultInfo) open.getSerializableExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO");
			assertEquals("陈静", first.getName());
			// The index letter is the first letter of the first entry's pinyin.
			assertEquals("C", first.getLetter());
			lv.performItemClick(null, header + 1, 0);
			assertEquals("李明", ((ConsultInfo) shadowOf(a).getNextStartedActivity()
					.getSerializableExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO")).getName());
		} finally {
			server.stop();
		}
	}
}
