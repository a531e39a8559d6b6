/*
 * Drives CommunicationUI, hosted in a bare FragmentActivity, using messages written straight into
 * SQLiteManager. receive() stores inbox text messages, row() and unread() read the conversation
 * adapter, and menu() long-clicks a row and picks a dialog entry. Each step waits with waitFor
 * before it asserts, because the list reloads after the action rather than during it.
 */
package com.rentarix.whapp.fragment;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.SystemMessageActivity;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunicationUITest {
	/**
	 * Set by the test before any helper runs; row, unread and menu fail with NullPointerException
	 * until then.
	 */
	private ListView lv;

	private static void receive(String id, String contactId, String text) {
		// Every message uses the same sender mobile and name; only id, contactId and text vary, so
		// conversations differ by contactId alone.
		SQLiteManager.getInstance().insertIMessage(IMessageDetailFactory.newReceiveIMTextInstance(id, "13900000013", contactId,
				"赵医生", text, System.currentTimeMillis(), "UserData={user_mobile=\"13900000013\"}"), SQLiteManager.IMESSENGER_BOX_TYPE_INBOX);
	}

	/** Row of the conversation with this contact, -1 when absent */
	private int row(String contactId) {
		CommunicationUI.ConversationAdapter a = (CommunicationUI.ConversationAdapter) lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Calling equals on contactId keeps a null getContactId from throwing; the first
			// matching row wins.
			if (contactId.equals(a.getItem(i).getContactId())) {
				return i;
			}
		}
		return -1;
	}

	private int unread(String contactId) {
		// For an absent contact, row returns -1 and getItem(-1) fails, so call this only after
		// waitFor has seen the row.
		return ((CommunicationUI.ConversationAdapter) lv.getAdapter()).getItem(row(contactId)).getUnreadCount();
	}

	/** Long-clicks the row and picks the menu entry: 0 delete, 1 mark read / unread */
	private void menu(String contactId, int entry) {
		int p = row(contactId);
		// A fresh row view is built for the listener's view argument, and p is passed as both
		// position and id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(p, null, lv), p, p);
		// Entry 1 toggles: the first call takes the unread count from 1 to 0, and the second takes
		// it back to 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** J13: stored sessions listed, reloaded on receive, read/unread and delete from the menu, tap opens the chat or system page */
	@Test
	public void sessionsReloadMarkDeleteAndOpen() throws Exception {
		account(null, "v_me13", null);
		receive("s13a", "v_doc13", "您好");
		receive("s13b", "@system.com", "系统通知");
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunicationUI()).commitNow();
		lv = (ListView) a.findViewById(R.id.main_chatting_lv);
		waitFor(() -> row("v_doc13") >= 0 && row("@system.com") >= 0);
		// One received message for the contact gives an unread count of 1.
		assertEquals(1, unread("v_doc13"));

		receive("s13c", "v_doc13b", "检查结果出来了");
		// s13c is stored after the list has loaded, so its row appears only after this broadcast
		// triggers a reload.
		a.sendBroadcast(new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE"));
		waitFor(() -> row("v_doc13b") >= 0);

		menu("v_doc13", 1);
		waitFor(() -> unread("v_doc13") == 0);
		menu("v_doc13", 1);
		waitFor(() -> unread("v_doc13") == 1);
		menu("v_doc13b", 0);
		waitFor(() -> row("v_doc13b") < 0);

		// The view argument is null; the started intent is read afterwards from the activity's
		// shadow.
		lv.performItemClick(null, row("v_doc13"), 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
		assertEquals("v_doc13", chat.getStringExtra("recipients"));
		assertEquals("赵医生", chat.getStringExtra("contact_user"));
		lv.performItemClick(null, row("@system.com"), 0);
		assertEquals(SystemMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
