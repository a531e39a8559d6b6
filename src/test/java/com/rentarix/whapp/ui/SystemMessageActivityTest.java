/*
 * Robolectric tests that put system-account messages into the shared SQLiteManager store, start
 * SystemMessageActivity over it, and check the list row each message renders. Messages are
 * inserted before the activity is built, so its list holds them from the first setup. The row
 * helper finds a message's adapter position by id and builds that row directly, so the tests
 * depend on neither list order nor on-screen layout.
 */
package com.rentarix.whapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

	/** J17: a follow request from the system account is listed; refusing it is kept on the message */
	@Test
	public void listsRequestsAndRefuses() {
		// The user data carries a connect status and a user id in the key="value"; form. With it,
		// the row is expected to show its operation buttons.
		SQLiteManager.getInstance().insertIMessage(IMessageDetailFactory.newReceiveIMInstance("s1", 6, null,
				"@system.com", "系统", "张医生请求关注您", 1000L, "UserData={connectStatus=\"2\";userId=\"d1\"}",
				null, null, null, 0), 1);
		SystemMessageActivity a = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		View row = row(a, "s1");
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_operation).getVisibility());

		// Refusing may post work to the main looper. Idling it runs that work before the stored
		// user data is read back.
		row.findViewById(R.id.item_refuse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The check goes through the database, so the refusal text must be written onto the stored
		// message, not only shown on screen.
		assertEquals(a.getString(R.string.str_system_message_operation_result_refuse),
				SQLiteManager.getInstance().queryIMessageByMsgId("s1").getUserData());
	}

	/** J17: an in-hospital notice is shown when the hospital it names is not in its text */
	@Test
	public void showsInHospitalNoticeNamingAnotherHospital() {
		// The JSON user data names a hospital that the message text itself never mentions.
		SQLiteManager.getInstance().insertIMessage(IMessageDetailFactory.newReceiveIMInstance("s2", 6, null,
				"@system.com", "系统", "李医生已为您办理入院，点击这里查看", 2000L,
				"{\"msgType\":\"inHospital\",\"hos\":\"第一医院\",\"doc\":\"李医生\"}", null, null, null, 0), 1);
		View row = row(Robolectric.buildActivity(SystemMessageActivity.class).setup().get(), "s2");
		assertEquals("第一医院", ((TextView) row.findViewById(R.id.item_hospital)).getText().toString());
		assertEquals("李医生已为您办理入院，点击这里查看", ((TextView) row.findViewById(R.id.item_msg)).getText().toString());
	}

	private static View row(SystemMessageActivity a, String messageId) {
		ListView list = (ListView) a.findViewById(R.id.sys_listview);
		int position = 0;
		// The loop stops only at a matching id, so the message must be in the adapter.
		while (!messageId.equals(((IMessageDetail) list.getAdapter().getItem(position)).getMessageId())) {
			position++;
		}
		// A null convertView makes the adapter build a fresh row, whatever the ListView currently
		// shows.
		return list.getAdapter().getView(position, null, list);
	}
}
