/*
 * Manages one SQLite database, wh_enterprise.db, that every subclass shares through two static
 * fields: a lazily built SQLiteOpenHelper and the writable connection it returns. Constructing any
 * subclass or calling sqliteDB() opens it. On first creation the helper builds the tables and the
 * triggers that keep im_thread summary rows in step with im_message. On a version change it reruns
 * the create steps and then adds any columns from the SqliteTable lists that existing tables lack.
 * Subclasses add their own tables through onCreateTable and migrations through onUpdateTable, and
 * read cursors with the tryGet helpers; destory() drops the shared objects so the next access
 * reopens them.
 */
package com.rentarix.whapp.sqlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rentarix.whapp.sqlite.table.SqliteTable;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;

import java.util.ArrayList;

/**
 * Holds no per-instance state, so all instances and subclasses read and write through the same
 * static helper and connection.
 */
public abstract class AbstractSQL {
	public static final String TAG = AbstractSQL.class.getName();
	/**
	 * Shared connection. It is null until the first open and again after destory(), and only
	 * openDataBase assigns it a non-null value.
	 */
	private static SQLiteDatabase mSQLite = null;
	/**
	 * Shared open helper. It is an inner object bound to the AbstractSQL instance that first
	 * created it, so its onCreateTable and onUpdateTable calls go to that instance's overrides.
	 */
	private static DataBaseHelper mHelper = null;

	/**
	 * Opening here makes constructing a subclass fail at once with IllegalStateException if the
	 * database cannot be opened, created or upgraded.
	 */
	public AbstractSQL() {
		openDataBase(false);
	}

	/**
	 * Returns the shared connection, reopening it first if destory() cleared it. The lock taken is
	 * this instance's monitor, not a class-wide one.
	 */
	protected final synchronized SQLiteDatabase sqliteDB() {
		openDataBase(false);
		return mSQLite;
	}

	/**
	 * Builds the helper first, then the connection. getWritableDatabase is where SQLiteOpenHelper
	 * runs onCreate, onUpgrade or onDowngrade, so all schema work happens inside this call.
	 * readOnly only matters when no connection is cached; once one exists it is returned whatever
	 * the flag.
	 */
	private void openDataBase(boolean readOnly) {
		try {
			if (mHelper == null) {
				// The schema version is the app version, so any change of app version is seen as
				// an upgrade or downgrade on the next open.
				mHelper = new DataBaseHelper(Global.getApplicationContext(), "wh_enterprise.db", null,
						Global.getAppVersion());
			}
			if (mSQLite == null) {
				if (readOnly)
					mSQLite = mHelper.getReadableDatabase();
				else
					mSQLite = mHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			// Any failure, including a schema statement thrown out of onCreate or onUpgrade,
			// surfaces as an unchecked IllegalStateException that carries only the cause's text.
			throw new IllegalStateException("database open fail,reason:" + e.toString());
		}
	}

	/**
	 * Closes the connection before the helper and nulls both, so a later constructor or sqliteDB()
	 * call builds fresh ones. Because the fields are static, this affects every instance at once.
	 */
	public void destory() {
		try {
			if (mSQLite != null) {
				mSQLite.close();
				mSQLite = null;
			}
			if (mHelper != null) {
				mHelper.close();
				mHelper = null;
			}
		} catch (Exception e) {
			throw new IllegalStateException("database close fail,reason :" + e.toString());
		}
	}

	/**
	 * Reads from the cursor's current row, so the caller must have moved the cursor onto a row
	 * first. getColumnIndex returns -1 for a column the result lacks, and then defValue is
	 * returned; for example, asking for "PHOTO" on a query that did not select it gives defValue.
	 */
	protected String tryGetString(Cursor c, String colName, String defValue) {
		String result = defValue;
		int index = c.getColumnIndex(colName);
		if (index >= 0) {
			result = c.getString(index);
		}
		return result;
	}

	/**
	 * Migration hook, empty by default. It runs last in an upgrade, after every create step and
	 * all SqliteTable column additions.
	 */
	protected void onUpdateTable(SQLiteDatabase db) {
	}

	/**
	 * Runs on creation and again on every upgrade, so an override must cope with tables that
	 * already exist.
	 */
	protected abstract void onCreateTable(SQLiteDatabase db);

	/**
	 * Same lookup as tryGetString but for a long; a column absent from the result gives defValue.
	 */
	protected long tryGetLong(Cursor c, String colName, long defValue) {
		long result = defValue;
		int index = c.getColumnIndex(colName);
		if (index >= 0) {
			result = c.getLong(index);
		}

		return result;
	}

	/**
	 * On upgrade, creation runs before the column additions. A table missing from an older
	 * database is therefore created in full with the current statement, instead of the column step
	 * failing on a missing table.
	 */
	class DataBaseHelper extends SQLiteOpenHelper {
		/**
		 * Table name constants; the session table is called im_thread.
		 */
		static final String TABLES_NAME_USER_REG = "user_reg_table";
		static final String TABLES_NAME_SIP_CONFIG = "sip_config";
		static final String TABLES_NAME_IM_MESSAGE = "im_message";
		static final String TABLES_NAME_IM_SESSION = "im_thread";
		static final String TABLES_NAME_GROUPS = "groups";
		static final String TABLES_NAME_GROUP_MEMBERS = "group_members";
		static final String TABLES_NAME_EMPLOYEE = "employee";
		static final String TABLES_NAME_DEPARTMENT = "department";
		static final String TABLES_NAME_DEPT_EMP_MAPPING = "dept_emp_mapping";
		static final String TABLES_NAME_GROUP_ID_MAPPING = "group_id_mapping";
		static final String TABLES_NAME_CONFERENCE = "conference";
		static final String TABLES_NAME_CTALK_VOIP_CALLS = "ctalk_voip_calls";
		static final String TABLES_NAME_SYSTEM_NOTICE = "system_notice";

		public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs inside the first getWritableDatabase call when no database file exists.
		 * SQLiteOpenHelper wraps this in a transaction, so a create statement that throws rolls
		 * back the whole creation.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtil.e(getClass().getSimpleName(), "create tables");
			createTable(db);

		}

		/**
		 * Creation comes first and column additions second. For example, opening a version-11 file
		 * with app version 12 runs both steps, and any table new in 12 is then created.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion != newVersion) { // 根据数据库的版本不同处理不同的逻辑
				LogUtil.e(getClass().getSimpleName(), "update tables");
				createTable(db);
				updateTable(db);
			}
		}

		/**
		 * The base implementation refuses a downgrade by throwing. Opening a file written by a
		 * newer app version therefore fails, and openDataBase turns the failure into
		 * IllegalStateException.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			super.onDowngrade(db, oldVersion, newVersion);
		}

		/**
		 * Each step reads one table's current columns and adds the listed ones it lacks.
		 * updateTables prints and skips failures, so a missing table or a bad entry does not stop
		 * the later steps or the subclass hook.
		 */
		private void updateTable(SQLiteDatabase db) {
			updateFieldForIMessage(db);
			updateFileForSipConfig(db);
			updateFileForConsultInfo(db);
			updateFileForAttention(db);
			onUpdateTable(db);
		}

		/**
		 * Order matters. im_message and im_thread must exist before createTriggerForIMessage,
		 * since its triggers are declared ON those tables. The subclass tables and the two
		 * medication tables follow. Every create statement shown uses IF NOT EXISTS, so rerunning
		 * this on upgrade leaves existing tables untouched.
		 */
		private void createTable(SQLiteDatabase db) {
			createTableForUserReg(db);
			createUserTable(db);
			createSiteTable(db);
			createAttentionTable(db);
			createImgeTable(db);
			TableManage.createTable(db);
			createTableForIMessage(db);
			createTableForISession(db);
			createTriggerForIMessage(db);
			AbstractSQL.this.onCreateTable(db);
			createMedicationsTable(db);
			createAllDrugNameTable(db);
		}

		/**
		 * Unlike most create steps here, this one catches and logs its SQLException, so a failure
		 * here does not abort the rest of creation.
		 */
		void createTableForUserReg(SQLiteDatabase db) {
			try {
				String sql = "CREATE TABLE IF NOT EXISTS user_reg_table ( " + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
						
				+"USERID TEXT, " + "RESTHOST TEXT, " + "APPID TEXT, " + "SUBACCOUNT TEXT, "
								+ "SUBTOKEN TEXT, " + "VOIPACCOUNT TEXT, " + "VOIPPASSWD TEXT, " + "REGTIME INTEGER, "
								+ "DOWNLOADADDR TEXT, " + "CLIENTPWD TEXT, " + "CLIENTUPDATETAG TEXT, "
								+ "CLIENTVERDESC TEXT, " + "CLIENTVERSION TEXT, " + "NEWVERSION TEXT, " + "COMPANYID TEXT, "
								+ "COMPANYINVITE TEXT, " + "COMPANYNAME TEXT"   +")";
				
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.i("hheehhee", "创建数据库失败"+e.toString());
			}
		}

		/**
		 * MSG_ID is unique with ON CONFLICT ABORT, so inserting a second row with an existing
		 * MSG_ID fails that statement. CONTACT_ID may not be null. OWN_THREAD_ID holds the ID of
		 * the im_thread row the message belongs to, and every trigger below keys on it.
		 */
		void createTableForIMessage(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS im_message ("
					+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "MSG_ID TEXT UNIQUE ON CONFLICT ABORT, "
					+ "OWN_THREAD_ID INTEGER, " + "DATE_CREATE TEXT, "
					+ "SENDER_NAME TEXT, " + "RECEIVE_DATE TEXT, "
					+ "MOBILE_NUM TEXT, " + "CONTACT_ID TEXT NOT NULL, "
					+ "BODY TEXT, " + "USER_DATA TEXT, " + "FILE_URL TEXT, "
					+ "FILE_PATH TEXT, " + "FILE_EXT TEXT, "
					+ "FILE_SIZE TEXT, " + "IMAGE_WIDTH TEXT, "
					+ "IMAGE_HEIGHT TEXT, "
					+ "BOX_TYPE INTEGER DEFAULT 0, "
					+ "SEND_STATUS INTEGER DEFAULT 0, " +
					"MSG_TYPE INTEGER DEFAULT 0, " +
					"READ_STATUS  INTEGER DEFAULT 0, "
					+ "DURATION  INTEGER DEFAULT 0,"
					+ "ATTACHMENT_STATE  TEXT"
					+ ")";
			db.execSQL(sql);
		}

		/**
		 * One row per conversation. Its ID is the value messages store in OWN_THREAD_ID, and the
		 * triggers write its counts and latest-message columns.
		 */
		void createTableForISession(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS im_thread ("
					+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "THREAD_ID INTEGER, " + "MOBILE_NUM TEXT, "
					+ "SENDER_NAME TEXT, " + "CONTACT_ID TEXT NOT NULL, "
					+ "USER_NAME TEXT, " + "UNREAD_COUNT  INTEGER, "
					+ "BODY  TEXT, " + "SNIPPET  TEXT, " + "DATE  TEXT, "
					+ "BOX_TYPE INTEGER DEFAULT 0, "
					+ "SEND_STATUS INTEGER DEFAULT 0, " +
					"MESSAGE_TYPE INTEGER DEFAULT 0, "
					+ "MESSAGE_COUNT INTEGER DEFAULT 0, " +
					"USER_DATA  TEXT  " + ")";
			db.execSQL(sql);
		}

		/**
		 * USERID is unique with ON CONFLICT REPLACE, so inserting an existing USERID deletes the
		 * old row and inserts the new one with a new ID. MOBILE_NUM and VOIPACCOUNT must be
		 * non-null. PHOTO defaults to null.
		 */
		void createTableForSipConfig(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS sip_config ("
					+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "USERID TEXT UNIQUE ON CONFLICT REPLACE, "
					+ "DISPLAY_NAME TEXT, " + "MOBILE_NUM TEXT NOT NULL, "
					+ "VOIPACCOUNT TEXT NOT NULL, " + "SIGNATURE  TEXT, "
					+ "PHOTO  BLOB default null, " + // 默认不存储头像。
					"PHOTO_UPDATE  TEXT, " + "PHOTO_MD5  TEXT, "
					+ "PHOTO_URL  TEXT," + "update_time INTEGER DEFAULT 0" + ")";
			db.execSQL(sql);
		}

		/**
		 * consultInfo also replaces the row on a duplicate USERID; every other column is nullable
		 * text. Extra columns arrive on upgrade from SqliteTable.NEWLY_CONFIG_CONSULT.
		 */
		private void createUserTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS consultInfo ("
					+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "USERID TEXT UNIQUE ON CONFLICT REPLACE, "
					+ "DISPLAY_NAME TEXT, " + "MOBILE_NUM TEXT , "
					+ "VOIP_ACCOUNT TEXT , " + "ID_CARD TEXT , "
					+ "PHOTO  TEXT ," + "INDENTIFY TEXT,"
					+ "STATUS TEXT," + "SEX TEXT,"
					+ "BIRTHDATE TEXT,"
					+ "NATION TEXT,"
					+ "ADDRESS TEXT,"
					+ "PATIENTID TEXT,"
					+"AS_ID TEXT,"
					+"CHARGETYPE TEXT"
					+ ")";
			db.execSQL(sql);
		}

		/**
		 * Stores one RESPONSE text per row, with the generated ID as its only key.
		 */
		private void createSiteTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS site (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "RESPONSE TEXT " + ")";
			db.execSQL(sql);
		}

		/**
		 * @Fields: 关注
		 */
		private void createAttentionTable(SQLiteDatabase db) {
			// No unique constraint here, so the same USERID can appear in several rows. Extra
			// columns arrive on upgrade from SqliteTable.NEWLY_CONFIG_ATTENTION.
			String sql = "CREATE TABLE IF NOT EXISTS attention (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "NAME TEXT, " + "MOBILE_NUM TEXT , " + "VOIPACCOUNT TEXT, " + "USERID TEXT, " + "PHOTO TEXT, "
					+ "HOSPTIAL_NAME TEXT, " + "DEPART TEXT, " + "GOOD_AT TEXT, " + "ROLE TEXT, " + "IDENTIFY TEXT, "
					+ "connect_status TEXT, DUTY TEXT " + ")";
			db.execSQL(sql);
		}

		private void createImgeTable(SQLiteDatabase db) {
			// Its only constraint is the generated ID. offset, totalLen and status are integers,
			// and the rest are text.
			String sql = "CREATE TABLE IF NOT EXISTS imginfo ( " + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "msgSvrId TEXT, " + "offset INTEGER, " + "totalLen INTEGER, " + "bigImgPath TEXT, "
					+ "thumbImgPath TEXT, " + "createtime TEXT, " + "msglocalid TEXT, " + "status INTEGER, "
					+ "nettimes TEXT " + ")";
			db.execSQL(sql);
		}

		/**
		 * These four wrappers only pair a SqliteTable column list with its table name for
		 * updateTables.
		 */
		private void updateFieldForIMessage(SQLiteDatabase db) {
			updateTables(db, SqliteTable.NEWLY_IMESSAGE_COLUMNS,
					TABLES_NAME_IM_MESSAGE);
		}

		private void updateFileForSipConfig(SQLiteDatabase db) {
			updateTables(db, SqliteTable.NEWLY_CONFIG_COLUMS,
					TABLES_NAME_SIP_CONFIG);
		}
		private void updateFileForConsultInfo(SQLiteDatabase db) {
			updateTables(db, SqliteTable.NEWLY_CONFIG_CONSULT,
					"consultInfo");
		}
		private void updateFileForAttention(SQLiteDatabase db) {
			updateTables(db, SqliteTable.NEWLY_CONFIG_ATTENTION,
					"attention");
		}

		/**
		 * Each row of column must hold at least name, type and default at indexes 0 to 2. A
		 * shorter row throws, the throw is caught below, and any columns after it are not added.
		 * Example: existing columns ID and BODY, with column
		 * {{"BODY","TEXT",""},{"DURATION","INTEGER","0"}}, adds only DURATION.
		 */
		public void updateTables(SQLiteDatabase db, String[][] column, String table) {
			Cursor cursor = null;
			try {
				// The unfiltered query over all columns is used only to read the table's column
				// names; its rows are never stepped. If the table does not exist, the query throws
				// and the catch prints it.
				cursor = db.query(table, null, null, null, null, null, null);
				if (cursor != null) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						list.add(cursor.getColumnName(i));
					}

					// add every expected column the existing table lacks
					for (String[] s : column) {
						// The comparison is exact and case-sensitive, while SQLite column names
						// are not. An entry "msg_id" against an existing "MSG_ID" counts as
						// missing, and the ALTER that follows fails on the duplicate name and is
						// swallowed in alterTable.
						if (!list.contains(s[0])) {
							alterTable(db, table, s[0], s[1], s[2]);
						}
					}
					list.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		/**
		 * Builds "alter table T add NAME TYPE" and appends " default D" only when defaultValue is
		 * non-null and non-empty. For example, ("im_message","DURATION","INTEGER","0") gives
		 * "alter table im_message add DURATION INTEGER default 0". The default is pasted as is, so
		 * a text default needs its own quotes.
		 */
		public void alterTable(SQLiteDatabase db, String table, String name, String type, String defaultValue) {
			try {
				String sql;
				if (defaultValue != null && !defaultValue.equals("")) {
					sql = "alter table " + table + " add " + name + " " + type + " default " + defaultValue;
				} else {
					sql = "alter table " + table + " add " + name + " " + type;
				}
				LogUtil.e(getClass().getSimpleName() + ":" + sql);
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Six triggers keep im_thread consistent with im_message. Deleting a message may remove
		 * its emptied thread, and inserts, deletes and updates recompute the thread's counts and
		 * latest-message fields. Deleting a thread deletes its messages.
		 */
		void createTriggerForIMessage(SQLiteDatabase db) {
			// After a message is deleted, its thread is deleted if no remaining message has that
			// OWN_THREAD_ID. Under SQL NOT IN rules, a single message with a null OWN_THREAD_ID
			// makes the test null, and then no thread is deleted.
			String sql = "CREATE TRIGGER IF NOT EXISTS delete_obsolete_threads_im AFTER DELETE ON "
					+ TABLES_NAME_IM_MESSAGE + " BEGIN" + "    DELETE FROM "
					+ TABLES_NAME_IM_SESSION
					+ " WHERE id = old.OWN_THREAD_ID AND id NOT IN ( SELECT "
					+ IMessageColumn.OWN_THREAD_ID + " FROM " + TABLES_NAME_IM_MESSAGE + "); END;";
			db.execSQL(sql);
			// After a delete, the thread's counts and latest fields are recomputed. MESSAGE_COUNT
			// counts the thread's messages with BOX_TYPE other than 3; the LEFT JOIN matches at
			// most one thread per message because ID is the key. UNREAD_COUNT counts READ_STATUS 0
			// with BOX_TYPE 1. SNIPPET, DATE, BODY, BOX_TYPE, SEND_STATUS and MESSAGE_TYPE come
			// from the message with the greatest DATE_CREATE, compared as text. Example: deleting
			// C from {A box 1 unread, B box 3, C box 2} leaves MESSAGE_COUNT 1 and UNREAD_COUNT 1.
			sql = "CREATE TRIGGER IF NOT EXISTS im_update_thread_on_delete AFTER DELETE ON "
					+ TABLES_NAME_IM_MESSAGE + " BEGIN " + "  UPDATE " + TABLES_NAME_IM_SESSION
					+ " SET " + IThreadColumn.MESSAGE_COUNT + " = (" + "SELECT COUNT(" + TABLES_NAME_IM_MESSAGE + ".id) FROM "
					+ TABLES_NAME_IM_MESSAGE + " LEFT JOIN " + TABLES_NAME_IM_SESSION + " ON "
					+ TABLES_NAME_IM_SESSION + ".id = " + IMessageColumn.OWN_THREAD_ID + " WHERE "
					+ IMessageColumn.OWN_THREAD_ID + " = old." + IMessageColumn.OWN_THREAD_ID + " AND "
					+ TABLES_NAME_IM_MESSAGE + "." + IMessageColumn.BOX_TYPE + " != 3"
					+ " )   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID + ";"
					// update new unread count.
					+ "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.UNREAD_COUNT
					+ " =(SELECT COUNT(*) FROM " + TABLES_NAME_IM_MESSAGE + " WHERE "
					+ IMessageColumn.READ_STATUS + " = 0 AND " + IMessageColumn.BOX_TYPE + " = 1"
					+ " AND " + IMessageColumn.OWN_THREAD_ID + " = old."
					+ IMessageColumn.OWN_THREAD_ID + ")" + "  WHERE " + TABLES_NAME_IM_SESSION + ".id = old."
					+ IMessageColumn.OWN_THREAD_ID + ";"
					// Find the new SNIPPET, DATE, BODY, BOX_TYPE,
					// SEND_STATUS, MESSAGE_TYPE
					+ "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.SNIPPET + " = (" + "SELECT "
					+ IThreadColumn.SNIPPET + " FROM (SELECT " + IMessageColumn.CREATE_DATE + ", "
					+ IMessageColumn.BODY + " AS " + IThreadColumn.SNIPPET + ", " + IMessageColumn.OWN_THREAD_ID
					+ " FROM " + TABLES_NAME_IM_MESSAGE + ")" + "    WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE + " DESC LIMIT 1)"
					+ "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID + ";"

					+ "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.DATE + " =" + "    (SELECT "
					+ IMessageColumn.CREATE_DATE + " FROM (SELECT " + IMessageColumn.CREATE_DATE + ", "
					+ IMessageColumn.OWN_THREAD_ID + " FROM " + TABLES_NAME_IM_MESSAGE + ")" + "    WHERE "
					+ IMessageColumn.OWN_THREAD_ID + " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY "
					+ IMessageColumn.CREATE_DATE + " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION
					+ ".id = old." + IMessageColumn.OWN_THREAD_ID + ";" + "   UPDATE "
					+ TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.BODY + " = (" + "SELECT "
					+ IMessageColumn.BODY + " FROM (SELECT " + IMessageColumn.CREATE_DATE + ", " + IMessageColumn.BODY + ", "
					+ IMessageColumn.OWN_THREAD_ID + " FROM " + TABLES_NAME_IM_MESSAGE + ")"
					+ "    WHERE " + IMessageColumn.OWN_THREAD_ID + " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY "
					+ IMessageColumn.CREATE_DATE + " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION
					+ ".id = old." + IMessageColumn.OWN_THREAD_ID + ";" + "   UPDATE "
					+ TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.BOX_TYPE + " = (" + "SELECT "
					+ IMessageColumn.BOX_TYPE + " FROM (SELECT " + IMessageColumn.CREATE_DATE + ", "
					+ IMessageColumn.BOX_TYPE + ", " + IMessageColumn.OWN_THREAD_ID + " FROM "
					+ TABLES_NAME_IM_MESSAGE + ")" + "    WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE + " DESC LIMIT 1)"
					+ "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID + ";"
					+ "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.SEND_STATUS + " = ("
					+"SELECT " + IMessageColumn.SEND_STATUS + " FROM (SELECT " + IMessageColumn.CREATE_DATE + ", "
					+ IMessageColumn.SEND_STATUS + ", " + IMessageColumn.OWN_THREAD_ID + " FROM "
					+ TABLES_NAME_IM_MESSAGE + ")" + "    WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE + " DESC LIMIT 1)"
					+ "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID + ";"
					+ "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.MESSAGE_TYPE
					+ " = (" + "SELECT " + IMessageColumn.MESSAGE_TYPE + " FROM (SELECT " + IMessageColumn.CREATE_DATE
					+ ", " + IMessageColumn.MESSAGE_TYPE + ", " + IMessageColumn.OWN_THREAD_ID + " FROM "
					+ TABLES_NAME_IM_MESSAGE + ")" + "    WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE + " DESC LIMIT 1)"
					+ "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID + ";"
					+ "   END;";
			db.execSQL(sql);
			// After an insert, the new message's date, body, box type, send status and type are
			// copied onto its thread whatever its DATE_CREATE, and then both counts are
			// recomputed. The trigger only updates, so the im_thread row with that ID must already
			// exist or nothing changes.
			sql = "CREATE TRIGGER IF NOT EXISTS im_update_thread_on_insert AFTER INSERT ON "
					+ TABLES_NAME_IM_MESSAGE + " BEGIN " + " UPDATE "
					+ TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.DATE + " = new."
					+ IMessageColumn.CREATE_DATE + "," + IThreadColumn.SNIPPET + " = new." + IMessageColumn.BODY + ", "
					+ IThreadColumn.BODY + "=" + "new." + IMessageColumn.BODY + "," + IThreadColumn.BOX_TYPE + "=" + "new."
					+ IMessageColumn.BOX_TYPE + "," + IThreadColumn.SEND_STATUS + "=" + "new."
					+ IMessageColumn.SEND_STATUS + "," + IThreadColumn.MESSAGE_TYPE + "=" + "new."
					+ IMessageColumn.MESSAGE_TYPE + " WHERE " + TABLES_NAME_IM_SESSION + ".id = new."
					+ IMessageColumn.OWN_THREAD_ID + ";"
					+ " UPDATE " + TABLES_NAME_IM_SESSION + " SET "
					+ IThreadColumn.MESSAGE_COUNT + " = (" + "SELECT COUNT(" + TABLES_NAME_IM_MESSAGE+ ".id) FROM "
					+ TABLES_NAME_IM_MESSAGE+ " LEFT JOIN " + TABLES_NAME_IM_SESSION + " ON "
					+ TABLES_NAME_IM_SESSION + ".id = " + IMessageColumn.OWN_THREAD_ID + " WHERE "
					+ IMessageColumn.OWN_THREAD_ID + " = new." + IMessageColumn.OWN_THREAD_ID + " AND "
					+ TABLES_NAME_IM_MESSAGE+".BOX_TYPE != 3 )   WHERE " + TABLES_NAME_IM_SESSION + ".id = new." + IMessageColumn.OWN_THREAD_ID + ";"
					// Find the new UNREAD_COUNT
					+ "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.UNREAD_COUNT
					+ " =(SELECT COUNT(*) FROM " + TABLES_NAME_IM_MESSAGE + " WHERE "
					+ IMessageColumn.READ_STATUS + " = 0 AND " + IMessageColumn.BOX_TYPE + " = 1"
					+ " AND " + IMessageColumn.OWN_THREAD_ID + " = new."+ IMessageColumn.OWN_THREAD_ID
					+ ")" +"  WHERE " + TABLES_NAME_IM_SESSION + ".id = new." + IMessageColumn.OWN_THREAD_ID+ ";" + "  END;";
			db.execSQL(sql);
			// Recomputes only UNREAD_COUNT when READ_STATUS is written; for example, setting
			// READ_STATUS to 1 on the thread's only unread incoming message makes it 0.
			sql = "CREATE TRIGGER IF NOT EXISTS im_update_thread_read_on_update AFTER  UPDATE OF READ_STATUS " + " ON "
					+ TABLES_NAME_IM_MESSAGE + " BEGIN" + "   UPDATE " + TABLES_NAME_IM_SESSION
					+ " SET " + IThreadColumn.UNREAD_COUNT + " =(SELECT COUNT(*) FROM "
					+ TABLES_NAME_IM_MESSAGE + " WHERE " + IMessageColumn.READ_STATUS + " = 0"
					+ " AND " + IMessageColumn.BOX_TYPE + " = 1" + " AND "
					+ IMessageColumn.OWN_THREAD_ID + " = old." + IMessageColumn.OWN_THREAD_ID + ")" + "  WHERE "
					+ TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID + ";" + " END;";
			db.execSQL(sql);
			// After any update to a message, refreshes BODY, DATE, SNIPPET, BOX_TYPE and
			// SEND_STATUS from the latest message of the row's old OWN_THREAD_ID. It leaves counts
			// and MESSAGE_TYPE alone. If OWN_THREAD_ID itself changes, only the old thread is
			// refreshed.
			sql = "CREATE TRIGGER IF NOT EXISTS im_update_thread_on_update AFTER  UPDATE" + " ON "
					+ TABLES_NAME_IM_MESSAGE + " BEGIN" + "   UPDATE " + TABLES_NAME_IM_SESSION
					+ " SET " + IThreadColumn.BODY + " = (" + "SELECT " + IMessageColumn.BODY + " FROM (SELECT "
					+ IMessageColumn.CREATE_DATE + ", " + IMessageColumn.BODY + ", " + IMessageColumn.OWN_THREAD_ID
					+ " FROM " + TABLES_NAME_IM_MESSAGE + ")" + " WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE
					+ " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID
					+ ";" + "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.DATE
					+ " = (" + "SELECT " + IMessageColumn.CREATE_DATE + " FROM (SELECT " + IMessageColumn.CREATE_DATE
					+ ", " + IMessageColumn.OWN_THREAD_ID + " FROM " + TABLES_NAME_IM_MESSAGE + ")"
					+ " WHERE " + IMessageColumn.OWN_THREAD_ID + " = old." + IMessageColumn.OWN_THREAD_ID
					+ " ORDER BY " + IMessageColumn.CREATE_DATE + " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION
					+ ".id = old." + IMessageColumn.OWN_THREAD_ID + ";" + "   UPDATE " + TABLES_NAME_IM_SESSION
					+ " SET " + IThreadColumn.SNIPPET + " = (" + "SELECT " + IThreadColumn.SNIPPET
					+ " FROM (SELECT " + IMessageColumn.CREATE_DATE + ", " + IMessageColumn.BODY + " AS "
					+ IThreadColumn.SNIPPET + ", " + IMessageColumn.OWN_THREAD_ID + " FROM "
					+ TABLES_NAME_IM_MESSAGE + ")" + " WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE
					+ " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID
					+ ";" + "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.BOX_TYPE
					+ " = (" + "SELECT " + IMessageColumn.BOX_TYPE + " FROM (SELECT " + IMessageColumn.CREATE_DATE
					+ ", " + IMessageColumn.BOX_TYPE + ", " + IMessageColumn.OWN_THREAD_ID + " FROM "
					+ TABLES_NAME_IM_MESSAGE + ")" + " WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE
					+ " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID
					+ ";" + "   UPDATE " + TABLES_NAME_IM_SESSION + " SET " + IThreadColumn.SEND_STATUS
					+ " = (" + "SELECT " + IMessageColumn.SEND_STATUS + " FROM (SELECT " + IMessageColumn.CREATE_DATE
					+ ", " + IMessageColumn.SEND_STATUS + ", " + IMessageColumn.OWN_THREAD_ID + " FROM "
					+ TABLES_NAME_IM_MESSAGE + ")" + " WHERE " + IMessageColumn.OWN_THREAD_ID
					+ " = old." + IMessageColumn.OWN_THREAD_ID + " ORDER BY " + IMessageColumn.CREATE_DATE
					+ " DESC LIMIT 1)" + "   WHERE " + TABLES_NAME_IM_SESSION + ".id = old." + IMessageColumn.OWN_THREAD_ID
					+ ";" + "   END;";
			db.execSQL(sql);
			// Deleting a thread deletes every message pointing at it, and those deletions in turn
			// fire the im_message delete triggers.
			sql = "CREATE TRIGGER IF NOT EXISTS thread_update_im_on_delete AFTER DELETE ON "
					+ TABLES_NAME_IM_SESSION + " BEGIN" + " DELETE FROM "
					+ TABLES_NAME_IM_MESSAGE + " WHERE " + IMessageColumn.OWN_THREAD_ID + " = old."
					+ BaseColumn.ID + ";" + "END;";
			db.execSQL(sql);
		}

	}

	/**
	 * ID matches the "ID" primary key of the tables here. The triggers' lowercase "id" names the
	 * same column because SQLite column names are case-insensitive.
	 */
	class BaseColumn {
		public static final String ID = "ID";
		public static final String UPDATE_TIME = "update_time";
		public static final String UNREAD_NUM = "unread_num";
	}

	/**
	 * GROUP_NAME maps to the column NAME, GROUP_MEMBER_COUNTS to COUNT, and GROUP_DATE_CREATED to
	 * CREATE_DATE.
	 */
	class IMGroupColumn extends BaseColumn {
		public static final String GROUP_ID = "GROUPID";
		public static final String GROUP_NAME = "NAME"; // 组名
		public static final String GROUP_JOINED = "JOINED"; // 是否加入
		public static final String GROUP_OWNER = "OWNER"; // 组创建者
		public static final String GROUP_PERMISSION = "PERMISSION";
		public static final String GROUP_MEMBER_COUNTS = "COUNT"; // 组成员数
		public static final String GROUP_DECLARED = "DECLARED"; // 组描述
		public static final String GROUP_DATE_CREATED = "CREATE_DATE"; // 创建时间
		public static final String GROUP_TYPE = "TYPE"; // 组类型
		public static final String CREATE_TYPE = "CREATE_TYPE"; // 创建类型
	}

	/**
	 * CREATE_DATE maps to DATE_CREATE and MESSAGE_TYPE to MSG_TYPE, so these differ from the
	 * im_thread names for the same data.
	 */
	public class IMessageColumn extends BaseColumn {
		public static final String MESSAGE_ID = "MSG_ID";
		/**
		 * Join key to im_thread.ID in every trigger.
		 */
		public static final String OWN_THREAD_ID = "OWN_THREAD_ID";
		public static final String CREATE_DATE = "DATE_CREATE"; // 本条消息创建的时间
		public static final String SENDER_NAME = "SENDER_NAME"; // 发送联系人
		public static final String RECEIVE_DATE = "RECEIVE_DATE"; // 接收时间
		public static final String MOBILE_NUM = "MOBILE_NUM"; // 发送短信的联系人号码
		public static final String CONTACT_ID = "CONTACT_ID"; // 此条短信所属的联系人ID。
		public static final String CONTACT_USER = "CONTACT_USER"; // 人员id
		public static final String BODY = "BODY"; // 内容
		public static final String USER_DATA = "USER_DATA"; // userData
		public static final String FILE_URL = "FILE_URL"; // 文件uri地址
		public static final String FILE_PATH = "FILE_PATH"; // 文件保存路径
		public static final String FILE_EXT = "FILE_EXT"; // 文件类型
		public static final String FILE_SIZE = "FILE_SIZE"; // 文件大小
		public static final String IMAGE_WIDTH = "IMAGE_WIDTH"; // 图像宽
		public static final String IMAGE_HEIGHT = "IMAGE_HEIGHT"; // 图像高
		/**
		 * The triggers count a message toward UNREAD_COUNT only when this is 1, and they exclude
		 * messages with 3 from MESSAGE_COUNT.
		 */
		public static final String BOX_TYPE = "BOX_TYPE"; // 位置
		public static final String SEND_STATUS = "SEND_STATUS";
		public static final String MESSAGE_TYPE = "MSG_TYPE"; // 消息类型
		/**
		 * Value 0 counts as unread in every UNREAD_COUNT recount.
		 */
		public static final String READ_STATUS = "READ_STATUS"; // 阅读/未阅读状态
		public static final String DURATION = "DURATION";
		public static final String ATTACHMENT_STATE = "ATTACHMENT_STATE";
	}

	public class IThreadColumn extends BaseColumn {
		public static final String THREAD_ID = "THREAD_ID";
		public static final String CONTACT_ID = "CONTACT_ID";
		public static final String MOBILE_NUM = "MOBILE_NUM"; 
		public static final String SENDER_NAME = "SENDER_NAME"; 
		public static final String USER_NAME = "USER_NAME"; 
		public static final String BODY = "BODY"; 
		public static final String UNREAD_COUNT = "UNREAD_COUNT"; 
		/**
		 * Both SNIPPET and BODY get the latest message's BODY from the triggers.
		 */
		public static final String SNIPPET = "SNIPPET"; // 最新的一条所属的消息内容
		public static final String BOX_TYPE = "BOX_TYPE"; 
		public static final String SEND_STATUS = "SEND_STATUS"; 
		public static final String MESSAGE_TYPE = "MESSAGE_TYPE"; 
		public static final String DATE = "DATE"; 
		public static final String USER_DATA = "USER_DATA"; // userData
		/**
		 * Excludes messages whose BOX_TYPE is 3, so it can be lower than the thread's total row
		 * count.
		 */
		public static final String MESSAGE_COUNT = "MESSAGE_COUNT";
	}

	/**
	 * USER_ID maps to USERID and VOIP_ACCOUNT to VOIPACCOUNT, the key and NOT NULL columns of
	 * sip_config.
	 */
	public class SipConfigColum extends BaseColumn {
		public static final String USER_ID = "USERID";
		public static final String DISPLAY_NAME = "DISPLAY_NAME";
		public static final String SEX = "SEX";
		public static final String MOBILE_NUM = "MOBILE_NUM";
		public static final String VOIP_ACCOUNT = "VOIPACCOUNT";
		public static final String SIP_SOURCE = "SIP_SOURCE";
		public static final String SIGNATURE = "SIGNATURE";
		public static final String PHOTO = "PHOTO";
		public static final String PHOTO_UPDATE = "PHOTO_UPDATE";
		public static final String PHOTO_MD5 = "PHOTO_MD5";
		public static final String PHOTO_URL = "PHOTO_URL";
		public static final String ENTERPRISE_NAME = "ENTERPRISE_NAME";
		public static final String PHONEBOOK_NAME = "PHONEBOOK_NAME";
	}

	/**
	 * OWN_GROUP_ID maps to the column GROUP_ID.
	 */
	class GroupMembersColumn extends BaseColumn {
		public static final String BIRTH = "BIRTH";
		public static final String DISPLAY_NAME = "DISPLAY_NAME";
		public static final String ISBAN = "ISBAN";
		public static final String MAIL = "MAIL";
		public static final String OWN_GROUP_ID = "GROUP_ID";
		public static final String REMARK = "REMARK";
		public static final String RULE = "RULE";
		public static final String SEX = "SEX";
		public static final String SIGN = "SIGN";
		public static final String TEL = "TEL";
		public static final String VOIPACCOUNT = "VOIPACCOUNT";
	}

	/**
	 * The helper calls this through its outer instance during creation. Errors are printed and
	 * swallowed, so a failure here does not roll back the other tables.
	 */
	void createMedicationsTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS medication_list ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT ," 
					+ "serial_number TEXT, "
					+"drug_name TEXT, "
					+"Medical_advice TEXT"
					+ ")";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also swallows its errors. Times, including timeInMillis, are stored as TEXT, so any ordering
	 * on them in SQL is by text, not by number.
	 */
	void createAllDrugNameTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS medications_plan ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT ," 
					+ "serial_number TEXT, "
					+ "medical_name TEXT, " 
					+ "start_time TEXT, "
					+ "time TEXT, " 
					+ "end_time TEXT, "
					+ "open_close TEXT, " 
					+ "timeInMillis TEXT "
					+ ")";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
