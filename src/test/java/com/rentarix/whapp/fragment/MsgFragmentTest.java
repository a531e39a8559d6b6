/*
 * Hosts MsgFragment in a bare FragmentActivity and checks its two child fragments, found by the
 * tags "msg" and "attention". The conversations show first, showAttentionFragment and
 * showMsgFragment swap which one is hidden, and setComUiEmptyHeight copies
 * HospitalMainUI.CONTENTHEIGHT into the empty view's height.
 */
package com.rentarix.whapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.rentarix.whapp.R;
import com.rentarix.whapp.ui.HospitalMainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

	/** J13: the message page shows the conversations and switches to the attention list and back */
	@Test
	public void switchesBetweenConversationsAndAttention() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MsgFragment f = new MsgFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		FragmentManager fm = f.getChildFragmentManager();
		// Runs any pending child transactions so isHidden reflects them before the asserts; the
		// same call follows each switch below.
		fm.executePendingTransactions();
		CommunicationUI msg = (CommunicationUI) fm.findFragmentByTag("msg");
		ContactsListUI attention = (ContactsListUI) fm.findFragmentByTag("attention");
		assertFalse(msg.isHidden());
		assertTrue(attention.isHidden());

		f.showAttentionFragment();
		fm.executePendingTransactions();
		assertTrue(msg.isHidden());
		assertFalse(attention.isHidden());

		f.showMsgFragment();
		fm.executePendingTransactions();
		assertFalse(msg.isHidden());

		// The static is set first because setComUiEmptyHeight reads it; 480 should then appear as
		// the layout height.
		HospitalMainUI.CONTENTHEIGHT = 480;
		f.setComUiEmptyHeight();
		assertEquals(480, msg.getView().findViewById(R.id.empty_conversation_tv).getLayoutParams().height);
	}
}
