/*
 * Looks up a contact's sip account through the shared database of AbstractSQL and maps the first
 * sip_config row whose mobile number matches into a ContactState.Entry. It creates no table of its
 * own. The singleton is made lazily on the first getInstance call.
 */
package com.rentarix.whapp.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentarix.whapp.ui.im.ContactState;
import com.rentarix.whapp.util.LogUtil;

/**
 * 联系人的VoIP(sip)帐号，保存在sip_config表中
 */
public class UserSipInfoStorage extends AbstractSQL {

	private static UserSipInfoStorage mInstance;

	public static UserSipInfoStorage getInstance() {
		if (mInstance == null) {
			mInstance = new UserSipInfoStorage();
		}
		return mInstance;
	}

	private UserSipInfoStorage() {
	}

	/**
	 * The sip_config table is created with the shared tables in AbstractSQL.
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase db) {
	}

	/**
	 * 按手机号查找联系人的sip信息，没有时返回null
	 */
	public ContactState.Entry queryContactState(String mobile) {
		Cursor cursor = null;
		try {
			cursor = sqliteDB().query("sip_config", null, SipConfigColum.MOBILE_NUM + "=?",
					new String[] { mobile }, null, null, null);
			// Only the first matching row is read; other rows for the same number are ignored.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			ContactState.Entry entry = new ContactState.Entry();
			entry.setUserId(cursor.getString(cursor.getColumnIndex(SipConfigColum.USER_ID)));
			entry.setMobile(cursor.getString(cursor.getColumnIndex(SipConfigColum.MOBILE_NUM)));
			entry.setSipaccount(cursor.getString(cursor.getColumnIndex(SipConfigColum.VOIP_ACCOUNT)));
			entry.setDisplayName(cursor.getString(cursor.getColumnIndex(SipConfigColum.DISPLAY_NAME)));
			return entry;
		} catch (Exception e) {
			LogUtil.e("queryContactState " + e.toString());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
