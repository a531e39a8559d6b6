/*
 * Feeds cooperative messages to IMessageHelper.handleIMCooperMsgInHsp and checks which of them
 * reach SQLiteManager. Messages whose user data has a msgType other than inHospital, or none at
 * all, are dropped. An inHospital one is stored under the system contact id with message type 6.
 */
package com.rentarix.whapp.util;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.sqlite.SQLiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMessageHelperTest {

	/**
	 * Only the id and the user data vary between cases; every other field is fixed.
	 */
	private static IMCooperMsg cooper(String id, String userData) {
		IMCooperMsg msg = new IMCooperMsg(id, "2026-12-14 10:00:00", "v_me", "100000000", null, null, 0, "住院通知");
		msg.setUserData(userData);
		return msg;
	}

	/** J15: only in-hospital notices from the system account are kept, filed under the system contact */
	@Test
	public void keepsOnlyInHospitalNotices() {
		// Sets up an account with "v_me", the same value each test message carries.
		account(null, "v_me", null);

		IMessageHelper.handleIMCooperMsgInHsp(RLVoiceHelper.getInstance(), cooper("c1", "{\"msgType\":\"notice\"}"));
		// Empty JSON has no msgType, so this message must be dropped too.
		IMessageHelper.handleIMCooperMsgInHsp(RLVoiceHelper.getInstance(), cooper("c2", "{}"));
		assertNull(SQLiteManager.getInstance().queryIMessageByMsgId("c1"));
		assertNull(SQLiteManager.getInstance().queryIMessageByMsgId("c2"));

		IMessageHelper.handleIMCooperMsgInHsp(RLVoiceHelper.getInstance(), cooper("c3", "{\"msgType\":\"inHospital\"}"));
		assertEquals("@system.com", SQLiteManager.getInstance().queryIMessageByMsgId("c3").getContactId());
		// Type 6 is the same type the system message list test inserts.
		assertEquals(6, SQLiteManager.getInstance().queryIMessageByMsgId("c3").getMessageType());
	}
}
