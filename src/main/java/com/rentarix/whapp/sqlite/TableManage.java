/*
 * Builds the app's local SQLite tables. createTable runs the image-info and then the user-setting
 * CREATE TABLE statements on the database it is given. Each statement uses IF NOT EXISTS, so
 * calling it on a database that already has the tables changes nothing.
 */
package com.rentarix.whapp.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.rentarix.whapp.util.LogUtil;

public class TableManage {
	
	public static final String TAG = LogUtil.getLogUtilsTag(TableManage.class);
	
	public static void createImgInfoTable(SQLiteDatabase db) {
		// These column names have to stay the same as in ImgInfoStorage.ImgInfoColumn and
		// ImgInfoStorage.onCreateTable.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(ImgInfoStorage.TABLES_NAME_IMGINFO).append(" ( ");
        sql.append("ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("msgSvrId").append(" TEXT, ");
        sql.append("offset").append(" INTEGER, ");
        sql.append("totalLen").append(" INTEGER, ");
        sql.append("bigImgPath").append(" TEXT, ");
        sql.append("thumbImgPath").append(" TEXT, ");
        sql.append("createtime").append(" TEXT, ");
        sql.append("msglocalid").append(" TEXT, ");
        sql.append("status").append(" INTEGER, ");
        sql.append("nettimes").append(" TEXT");
        sql.append(" )");
        LogUtil.v(new StringBuilder(TAG).append(":").append(sql.toString()).toString());
        db.execSQL(sql.toString());
	}
	
	public static void createUserSettingInfoTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(UserSettingInfoStorage.TABLES_NAME_USERSETTING_INFO).append(" ( ");
		sql.append("ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// ON CONFLICT REPLACE makes an insert with an existing username delete the old row and
		// store the new one, so each username has at most one row.
		sql.append("username").append(" TEXT UNIQUE ON CONFLICT REPLACE, ");
		sql.append("new_msg_notification").append(" INTEGER, ");
		sql.append("on_screen_name").append(" INTEGER, ");
		sql.append("sticky_top").append(" INTEGER");
	    sql.append(" )");
	    LogUtil.v(new StringBuilder(TAG).append(":").append(sql.toString()).toString());
	    db.execSQL(sql.toString());
	}
	
    public static void createTable(SQLiteDatabase db){
    	createImgInfoTable(db);//im图片
    	createUserSettingInfoTable(db);
    }

}
