/*
 * Holds one user's chat settings, which are read from and written to the same five database
 * columns.
 */
package com.rentarix.whapp.ui.im;

import android.content.ContentValues;
import android.database.Cursor;

public class UserSetting {

	public String username;
	/**
	 * -1 marks a setting not yet loaded from a row.
	 */
	public int id = -1;
	public boolean newMsgNotification = true;
	public boolean stickyTop = false;
	public boolean onScreenName = true;

	public void setCursor(Cursor c) {
		// The cursor must already be on a row; each flag is true only when its column holds
		// exactly 1.
		this.id = c.getInt(c.getColumnIndex("ID"));
		this.newMsgNotification = c.getInt(c.getColumnIndex("new_msg_notification")) == 1;
		this.stickyTop = c.getInt(c.getColumnIndex("sticky_top")) == 1;
		this.onScreenName = c.getInt(c.getColumnIndex("on_screen_name")) == 1;
		this.username = c.getString(c.getColumnIndex("username"));
	}
	
	/**
	 * Flags are stored as 1 or 0, matching what `setCursor` reads back.
	 */
	public ContentValues buildContentValues() {
		ContentValues values = new ContentValues();
		values.put("ID", id);
		values.put("new_msg_notification", newMsgNotification ? 1 : 0);
		values.put("sticky_top", stickyTop ? 1 : 0);
		values.put("on_screen_name", onScreenName ? 1 : 0);
		values.put("username", username);
		return values;
	}
	
}
