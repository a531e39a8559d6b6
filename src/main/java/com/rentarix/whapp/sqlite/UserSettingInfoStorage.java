/*
 * Reads and writes per-user chat settings in the UserSettingInfo table through one shared
 * instance. The constructor reads the highest stored ID into a counter, which getNewUserSetting
 * advances to give each new UserSetting its id before it is passed to insertUserSettingInfo. Later
 * changes go through updateUserSettingInfo by that id. Lookups are by username one at a time, or
 * for all rows at once.
 */
package com.rentarix.whapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentarix.whapp.ui.im.UserSetting;
import com.rentarix.whapp.util.LogUtil;

import java.util.HashMap;

public class UserSettingInfoStorage extends AbstractSQL {

	/**
	 * Set by the constructor to the last ID plus one and incremented before each use, so a table
	 * whose last ID is 3 hands out 5 first.
	 */
	private static int column_index = 1;

	public static UserSettingInfoStorage mInstance;

	static final String TABLES_NAME_USERSETTING_INFO = "UserSettingInfo";

	public static UserSettingInfoStorage getInstance() {
		if (mInstance == null) {
			mInstance = new UserSettingInfoStorage();
		}
		return mInstance;
	}

	private UserSettingInfoStorage() {
		Cursor c = sqliteDB().query(TABLES_NAME_USERSETTING_INFO, null, null,
				null, null, null, "ID ASC ");
		if (c.getCount() > 0) {
			if (!c.moveToLast()) {
			} else {
				Integer mID = c.getInt(c.getColumnIndex("ID"));
				column_index = mID + 1;
			}
		}
		c.close();
		LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "loading new setting id:" + column_index);
	}

	/**
	 * Creates nothing; this table's schema is built in TableManage.createUserSettingInfoTable.
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase db) {
		
	}

	public class UserSettingInfoColumn extends BaseColumn { 
		public static final String USERNAME = "username";
		public static final String NEW_MSG_NOTIFICATION = "new_msg_notification";
		public static final String ON_SCREEN_NAME = "on_screen_name";
		public static final String STICKY_TOP = "sticky_top";
	}

	/**
	 * Returns the new row ID, or -1 on null input, empty values or failure. A username already in
	 * the table replaces the old row because of the column's ON CONFLICT REPLACE rule.
	 */
	public long insertUserSettingInfo(UserSetting userSetting) {
		long insertId = -1;
		if (userSetting == null)
			return insertId;
		ContentValues values = userSetting.buildContentValues();
		if (values.size() == 0)
			return insertId;
		try {
			insertId = sqliteDB().insert(TABLES_NAME_USERSETTING_INFO, null, values);
		} catch (Exception e) {
			LogUtil.e(TAG, "insert setting error = " + e.getMessage());
		}
		return insertId;
	}

	/**
	 * The result is the count of rows changed, 0 when no row has this id, or -1 on null input,
	 * empty values or an exception.
	 */
	public long updateUserSettingInfo(UserSetting userSetting) {
		long updateId = -1;
		if (userSetting == null) {
			return updateId;
		}
		ContentValues values = userSetting.buildContentValues();
		if (values.size() == 0) {
			return updateId;
		}
		try {
			String whereClause = "ID" + " = " + userSetting.id;
			updateId = sqliteDB().update(TABLES_NAME_USERSETTING_INFO, values,
					whereClause, null);
		} catch (Exception e) {
			LogUtil.e(TAG, "insert setting error = " + e.getMessage());
		}
		return updateId;

	}
	
	/**
	 * The returned setting carries only a fresh id; the caller fills the rest before inserting it.
	 */
	public UserSetting getNewUserSetting(){
		UserSetting userSetting = new UserSetting();
		column_index ++;
		userSetting.id = column_index;
		return userSetting;
	}
	

	/**
	 * Always returns a UserSetting, empty when no row has this username; a null name is queried as
	 * the text null.
	 */
	public UserSetting getUserSetting(String userName) {
		UserSetting userSetting = new UserSetting();
		String selection = UserSettingInfoColumn.USERNAME + "=?";
		Cursor cursor = sqliteDB().query(TABLES_NAME_USERSETTING_INFO, null,
				selection, new String[] { String.valueOf(userName) }, null, null, null);
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				userSetting.setCursor(cursor);
			}
		}
		cursor.close();
		return userSetting;
	}
	
	
	/**
	 * Returns null, not an empty map, when the table is empty or the query throws; otherwise it
	 * maps each username to its settings, and the cursor is closed in every case.
	 */
	public HashMap<String, UserSetting> getAllUserSetting(){
		HashMap<String, UserSetting> mSettingMap = null;
		Cursor mCursor = null;  
        try {  
        	mCursor = sqliteDB().query(TABLES_NAME_USERSETTING_INFO, null, null, null, null, null, null);  
            if(mCursor != null && mCursor.getCount() > 0){  
				mSettingMap = new HashMap<String, UserSetting>();
                while(mCursor.moveToNext()){
                	UserSetting userSetting = new UserSetting();
                	userSetting.setCursor(mCursor);
                	mSettingMap.put(userSetting.username,userSetting);
                }
                 
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
        	if (mCursor != null) {  
                mCursor.close();  
            }
        }
        
		return mSettingMap;
	}
	
}
