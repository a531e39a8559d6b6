/*
 * Stores and reads instant-messaging data in SQLite through one lazily created shared instance,
 * using the database handle that the parent class supplies through sqliteDB(). Messages live in
 * im_message, conversations in im_thread, and group data in groups and group_members. A message
 * row points at its conversation through OWN_THREAD_ID, and a conversation is found by its
 * CONTACT_ID. Inserting a message first finds or creates the conversation row, then writes message
 * rows, while list queries read rows newest first and reverse them into oldest-first order. Most
 * methods catch and log database errors and return a default such as null, 0 or -1, though the
 * group-member and resend methods rethrow them as SQLException.
 */
package com.rentarix.whapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rentarix.whapp.pluge.group.IMMember;
import com.rentarix.whapp.pluge.model.Phone;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;
import com.rentarix.whapp.ui.im.util.ChattingsRowUtils;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SQLiteManager extends AbstractSQL{
	public static final String TAG = SQLiteManager.class.getName();
	
	// 群组状态
	public static final int GROUP_PUBLIC = 0;
	public static final int GROUP_JOINED = 1;
	
	/*******************消息状态  START***************************/
	public static final int IMESSENGER_TYPE_VOIP_CALL = 9;
	public static final int IMESSENGER_TYPE_VOIP_VOICE_CALL = 8;
	public static final int IMESSENGER_TYPE_CALL_EVALUE = 11;
	public static final int IMESSENGER_TYPE_VIP_INVITE = 12;
	public static final int IMESSENGER_TYPE_ENTERPRISE_NOTICE = 7;
	public static final int IMESSENGER_TYPE_PHONE_CONFERENCE = 10;
	public static final int IMESSENGER_TYPE_PHONE_CONFERENCE_UNREAD = 3;
	//IM消息
	public static final int IMESSENGER_TYPE_MSG_TEXT = 1;
	//文件消息
	public static final int IMESSENGER_TYPE_MSG_FILE = 2;
	//音频消息
	public static final int IMESSENGER_TYPE_MSG_VOICE = 3;
	//图片消息
	public static final int IMESSENGER_TYPE_MSG_IMAGE = 4;
	//时间消息
	public static final int IMESSENGER_TYPE_MSG_TIME = 5;
	//系统消息
	public static final int IMESSENGER_TYPE_MSG_SYSTEM = 6;
	
	/**
	 * Values written to SEND_STATUS. changeResendMsg only touches rows still at FAIL, and
	 * setIMessageSendStatus skips rows already at the requested value.
	 */
	public static final int IMESSENGER_STATUS_FAIL = 0;
	public static final int IMESSENGER_STATUS_SUCCEED = 1;
	public static final int IMESSENGER_STATUS_SENDING = 2;
	public static final int IMESSENGER_STATUS_SENT = 3;
	public static final int IMESSENGER_STATUS_UNDOWN = -1;
	/**
	 * Values written to READ_STATUS. setIMessageRead and setIMessageNomalThreadRead move unread
	 * rows to 1, while setVoiceIMessageSpecial moves unread voice and phone-conference rows to 2.
	 */
	public static final int IMESSENGER_TYPE_UNREAD = 0;
	public static final int IMESSENGER_TYPE_READ = 1;
	public static final int IMESSENGER_TYPE_VOICE_UNREAD = 2;

	/**
	 * Values for BOX_TYPE. DRAFT (3) rows are left out of the message lists, the per-thread count
	 * and the system-message query, and only getDraft reads them back. OUTBOX and DRAFT rows are
	 * inserted already marked read.
	 */
	public static final int IMESSENGER_BOX_TYPE_ALL = 0;
	public static final int IMESSENGER_BOX_TYPE_INBOX = 1;
	public static final int IMESSENGER_BOX_TYPE_SENT = 2;
	public static final int IMESSENGER_BOX_TYPE_DRAFT = 3;
	public static final int IMESSENGER_BOX_TYPE_OUTBOX = 4;
	public static final int IMESSENGER_BOX_TYPE_FAILED = 5;
	public static final int IMESSENGER_BOX_TYPE_QUEUED = 6;
	
	public static final int IMESSENGER_SEND_TYPE_SINGLE = 0;
	public static final int IMESSENGER_SEND_TYPE_MULTI = 1;
	/*******************消息状态  END***************************/
	
	// 群组成员写入时的同步锁
	Object mLock = new Object();
	
	/**
	 * Shared instance, created on the first getInstance call and never reset in this class.
	 */
	private static SQLiteManager instance = null;

	public static SQLiteManager getInstance() {
		if (instance == null) {
			instance = new SQLiteManager();
		}
		return instance;
	}

	private SQLiteManager() {
	}




	/**
	 * Has an empty body, so this class adds no schema of its own through this hook.
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase db) {
	}

	
	/**
	 * Returns the single newest non-draft message of the thread received after lastTime, wrapped
	 * in a list of at most one element because the query limit is "1". A null, empty or "0"
	 * lastTime drops the time filter, so the thread's newest message is returned. Returns null
	 * when nothing matches, or an empty list if reading the row throws.
	 */
	public ArrayList<IMessageDetail> queryIMessageListAfter(final long threadId, String lastTime) {
		

		ArrayList<IMessageDetail> al = null;
		
		Cursor cursor = null;
		
		StringBuffer sb = new StringBuffer();
		LogUtil.i(TAG, lastTime+"");
		
		
		// lastTime is appended unquoted, so it has to be a numeric millisecond value comparable
		// with RECEIVE_DATE, which insertIMessage fills from System.currentTimeMillis.
		if (null == lastTime || lastTime.equals("") || lastTime.equals("0")) {
			sb.append("1=1");
		}else {
			sb.append("RECEIVE_DATE > ").append(lastTime);
		}
		
		sb.append(" and OWN_THREAD_ID = ").append(threadId);
		// Drafts share the message table, so they are excluded here and read separately by
		// getDraft.
		sb.append(" and  BOX_TYPE != ").append(IMESSENGER_BOX_TYPE_DRAFT);
		
		LogUtil.i(TAG, sb.toString());
		
		try {
			cursor = sqliteDB().query(false,
					"im_message",null, 
					sb.toString(), null, null, null,
					"RECEIVE_DATE desc","1");
			if(cursor == null){
				return null;
			}
			if(cursor.getCount() == 0){
				return null;
			}
			
			al = new ArrayList<IMessageDetail>();
			
			IMessageDetail imessage = null;
			while (cursor.moveToNext()) {
				// 获取发送信息
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String msgId = cursor.getString(cursor.getColumnIndexOrThrow("MSG_ID"));
				long ownThreadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
				long createDate = cursor.getLong(cursor.getColumnIndexOrThrow("DATE_CREATE"));
				long receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("RECEIVE_DATE"));
				String phoneNum = cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NUM"));
				String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
				String userData = cursor.getString(cursor.getColumnIndexOrThrow("USER_DATA"));
				String fileUrl = cursor.getString(cursor.getColumnIndexOrThrow("FILE_URL"));
				String fileExt = cursor.getString(cursor.getColumnIndexOrThrow("FILE_EXT"));
				String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
				
				int duration = cursor.getInt(cursor.getColumnIndexOrThrow("DURATION"));
				int read = cursor.getInt(cursor.getColumnIndexOrThrow("READ_STATUS"));
				int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
				int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("MSG_TYPE"));
				int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_STATUS"));
				int width = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_WIDTH"));
				int height = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_HEIGHT"));
				
				String fileSize = cursor.getString(cursor.getColumnIndexOrThrow("FILE_SIZE"));
				
				
				// The same column mapping appears in getIMessageDetail, queryIMessageByMsgId and
				// queryIMessageList, so a newly added column has to be read in each of them.
				imessage = IMessageDetailFactory.newInstance(id,msgId, ownThreadId, 
						msgType, boxType, read, sendStatus, 
						phoneNum, content, createDate, 
						receiveDate, userData, 
						fileUrl, fileLocalPath, fileExt,
						duration);
				imessage.setImageOptions(new IMessageDetail.ImageOptions(width, height));
				// The display row type is derived from the stored MSG_TYPE rather than stored
				// itself.
				imessage.setType(ChattingsRowUtils.getChattingMessageType(msgType));
				imessage.setFileSize(fileSize);
				imessage.setContactId(tryGetString(cursor, "CONTACT_ID",null));
				// Inserting at index 0 reverses the descending cursor order, so the list ends up
				// oldest first.
				al.add(0,imessage);
			}
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return al;
	}
	/**以消息id获取消息
	 * @param _msgId
	 * @return
	 */
	public IMessageDetail queryIMessageByMsgId(String _msgId) {
		// Looks up a message by MSG_ID and returns the first matching row, or null when none
		// matches or reading fails. insertIMessage writes one row per contact with the same
		// MSG_ID, so a multi-contact message can match several rows. In that case only one is
		// returned, and with no ORDER BY it is not defined which one.
		Cursor cursor = null;

		try {
			cursor = sqliteDB().query(false, "im_message", null,
					" MSG_ID=? ", new String[]{String.valueOf(_msgId)}, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() == 0) {
				return null;
			}
		
			IMessageDetail imessage = null;
			if (!cursor.moveToNext())
				return null;
			// 获取发送信息
			long id = cursor.getLong(cursor.getColumnIndex("ID"));
			String msgId = cursor.getString(cursor.getColumnIndexOrThrow("MSG_ID"));
			long ownThreadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
			long createDate = cursor.getLong(cursor.getColumnIndexOrThrow("DATE_CREATE"));
			long receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("RECEIVE_DATE"));
			String phoneNum = cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NUM"));
			String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
			String userData = cursor.getString(cursor.getColumnIndexOrThrow("USER_DATA"));
			String fileUrl = cursor.getString(cursor.getColumnIndexOrThrow("FILE_URL"));
			String fileExt = cursor.getString(cursor.getColumnIndexOrThrow("FILE_EXT"));
			String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
			
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow("DURATION"));
			int read = cursor.getInt(cursor.getColumnIndexOrThrow("READ_STATUS"));
			int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
			int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("MSG_TYPE"));
			int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_STATUS"));
			int width = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_WIDTH"));
			int height = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_HEIGHT"));
			// Unlike getIMessageDetail, this mapping also reads ATTACHMENT_STATE, the column that
			// updateAttachState maintains.
			int attachState = cursor.getInt(cursor.getColumnIndexOrThrow("ATTACHMENT_STATE"));
			String fileSize = cursor.getString(cursor.getColumnIndexOrThrow("FILE_SIZE"));
			
			imessage = IMessageDetailFactory.newInstance(id,msgId, ownThreadId, msgType,
					boxType, read, sendStatus, phoneNum,
					content, createDate, receiveDate,
					userData, fileUrl, fileLocalPath, fileExt,duration);
			imessage.setImageOptions(new IMessageDetail.ImageOptions(width, height));
			imessage.setType(ChattingsRowUtils.getChattingMessageType(msgType));
			imessage.setAttachState(attachState);
			imessage.setFileSize(fileSize);
			imessage.setContactId(tryGetString(cursor, "CONTACT_ID",null));
			return imessage;
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**更新附件下载的结果
	 * @param msgId
	 * @param attachState
	 */
	public void updateAttachState(String msgId, int attachState) {
		// Does nothing for a null or empty msgId. Otherwise it updates every row with that MSG_ID;
		// the method returns nothing, and a SQLException is caught here.
		if (!TextUtils.isEmpty(msgId)) {
			String where = "MSG_ID=?";
			ContentValues cv = null;
			try {
				cv = new ContentValues();
				cv.put("ATTACHMENT_STATE", attachState);
				sqliteDB().update("im_message", cv, where, new String[]{msgId});
			} catch (SQLException e) {
				e.getStackTrace();
			}finally {
				if (cv != null) {
					cv.clear();
				}
			}
		}
	
	}
	
	/**
	 * Sets SEND_STATUS on every row with this MSG_ID whose status differs from sendStatu and
	 * returns how many rows changed. Example: a row already at SUCCEED (1) updated with 1 is
	 * excluded by the where clause, so the call returns 0. DURATION is written only when duration
	 * is positive, so passing 0 keeps the stored value.
	 */
	public int setIMessageSendStatus(String msgId,int sendStatu,int duration) {
		String where = "MSG_ID = ? and SEND_STATUS!=" + sendStatu;
		int row = 0;
		ContentValues values = new ContentValues();
		try {
			values.put("SEND_STATUS", sendStatu);
			if (duration > 0) {
				values.put("DURATION", duration);
			}
			row = sqliteDB().update("im_message", values, where, new String[]{String.valueOf(msgId)});
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.getStackTrace();
		}finally {
			if (values != null) {
				values.clear();
			}
		}
		return row;
	
	}
	
	/**
	 * Returns the ID of the first im_thread row whose CONTACT_ID equals contactId exactly. It
	 * returns 0 when contactId is null, no row matches, or the query fails, and insertIMessage
	 * reads 0 as no conversation yet. queryThreadIdByContactTd does the same lookup but returns -1
	 * on a miss.
	 */
	public long querySessionIdForByContactId(String contactId) {
		long row = 0;
		Cursor cursor = null;
		if (contactId != null) {
			String where = "CONTACT_ID = ? ";
			try {
				cursor = sqliteDB().query("im_thread", null, where, new String[]{contactId}, null, null, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					row = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
				}
			} catch (SQLException e) {
				LogUtil.e(TAG+" "+e.toString());
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return row;
	}
	/**
	 * Returns the NAME of the groups row with this GROUPID, or "" when no row matches or the query
	 * fails. A stored NULL name comes back as null.
	 */
	public String queryGroupName(String groupId) {
		Cursor cursor = null;
		String name = "";
		try {
			final String where = "GROUPID = ?";
			cursor = sqliteDB().query("groups", new String[]{"NAME"}, where, new String[]{String.valueOf(groupId)}, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("NAME");
				name = cursor.getString(index);
			}
		} catch (Exception e) {
			LogUtil.d(LogUtil.getLogUtilsTag(SQLiteManager.class), "[AbstractSQLManager] queryGroupName: " + e.toString());
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return name;
	}
	/**
	 * Counts conversations that have unread messages, not the unread messages themselves, because
	 * count(UNREAD_COUNT) runs only over rows with UNREAD_COUNT > 0. Example: threads with 3, 0
	 * and 2 unread give 2.
	 */
	public int qureySessionUnreadCount(){
		int row = 0;
		final String where = "UNREAD_COUNT > 0";
		Cursor cursor = null;
		try {
			final String[] columnsList = {"count(UNREAD_COUNT)"};
			cursor = sqliteDB().query("im_thread", columnsList, where, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// The result column is named after the expression text, so this lookup string must
				// match the selected expression exactly.
				row = cursor.getInt(cursor.getColumnIndex("count(UNREAD_COUNT)"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return row;
	}
	/**
	 * Totals UNREAD_COUNT across every conversation; threads at 3, 0 and 2 give 5. Returns 0 if
	 * the query fails.
	 */
	public int qureyAllSessionUnreadCount(){
		int row = 0;
		Cursor cursor = null;
		try {
			final String[] columnsList = {"sum(UNREAD_COUNT)"};
			cursor = sqliteDB().query("im_thread", columnsList, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				row = cursor.getInt(cursor.getColumnIndex("sum(UNREAD_COUNT)"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return row;
	}
	
	/**
	 * 获取手机号的查询条件
	 * @param count
	 * @return
	 */
	public String getSQLWhere(int count) {
		// Builds the placeholder list for an IN filter on MOBILE_NUM, to be paired with
		// getSQLWhereArgs on a list of the same size. Example: count 3 gives "MOBILE_NUM
		// IN(?,?,?)" and count 0 gives "MOBILE_NUM IN()".
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.setLength(0);
		mStringBuilder.append("MOBILE_NUM IN(");
		for (int i = 0; i < count; i++) {
			if (i != 0)
				mStringBuilder.append(',');
			mStringBuilder.append('?');
		}
		mStringBuilder.append(')');
		return mStringBuilder.toString();
	}
	
	
	/**
	 * Returns each Phone's number, in list order, as bind arguments, or null for a null or empty
	 * list. As a side effect it sets every Phone's xFriendNumState to null, so the list entries
	 * are modified by this call.
	 */
	public String[] getSQLWhereArgs(List<Phone> list) {
		if (list == null || list.size() == 0)
			return null;

		String[] SQLWhereArgs = new String[list.size()];
		Phone pc= null;
		for (int i = 0; i < list.size(); i++) {
			pc = list.get(i);
			SQLWhereArgs[i] = pc.getPhoneNum();
			pc.setxFriendNumState(null);
		}
		return SQLWhereArgs;
	}
	/**
	 * Refreshes the display name on the conversation rows whose CONTACT_ID equals the message's
	 * contact id. A contact id containing "g" updates SENDER_NAME, and any other updates
	 * USER_NAME. Returns the number of rows changed, 0 when no conversation exists yet, or -1 for
	 * an empty contact id or a SQLException. The test here is contains, while insertIMessage uses
	 * startsWith when it fills SENDER_NAME.
	 */
	public long updateSessionMobileByContactId(IMessageDetail detail) {
		long row = -1;
		if (!TextUtils.isEmpty(detail.getContactId())) {
			String where = "CONTACT_ID = ? ";
			ContentValues values = new ContentValues();
			if (detail.getContactId().contains("g")) {
				values.clear();
				values.put("SENDER_NAME", detail.getSender_name());
			}else {
				values.clear();
				values.put("USER_NAME", detail.getContactUser());
			}
			try {
				row = sqliteDB().update("im_thread", values, where, new String[]{detail.getContactId()});
			} catch (SQLException e) {
				LogUtil.e(TAG+" "+e.toString());
			}
		}
		return row;
	}
	
	/**
	 * Creates a conversation row for the message's contact id. The row starts with MESSAGE_COUNT
	 * 1, UNREAD_COUNT 1, the current time as DATE, and the message body as both SNIPPET and BODY.
	 * Throws IllegalArgumentException for a null message or an empty contact id, and returns the
	 * new row id, or -1 if the insert throws SQLException. The threadId argument only fills the
	 * THREAD_ID column; insertIMessage passes 0 and uses the returned row id as the thread id.
	 */
	private long insertSessionRecord(IMessageDetail meDetail,
			int threadId) {
		if (meDetail == null || TextUtils.isEmpty(meDetail.getContactId())) {
			throw new IllegalArgumentException("insert thread table im_threaderror , that Argument IMessageDetail:"+meDetail);
		}
		long row = -1;
		if (meDetail.getContactId().indexOf(",") != -1) {
		}
		ContentValues values = new ContentValues();
		try {
			// 会话ID
			values.put("THREAD_ID", threadId);
			values.put("DATE", System.currentTimeMillis());
			// 会话信息数量
			values.put("MESSAGE_COUNT", 1);
			// 手机号列表
			values.put("MOBILE_NUM", meDetail.getMobileNum());
			// 联系人ID
			values.put("CONTACT_ID", meDetail.getContactId());
			values.put("USER_NAME", meDetail.getContactUser());// 联系人
			// 发送主题
			values.put("SNIPPET", meDetail.getMessageBody());
			// 发送内容
			values.put("BODY", meDetail.getMessageBody());
			// 未读数量
			values.put("UNREAD_COUNT", 1);
			// 消息类型
			values.put("MESSAGE_TYPE", meDetail.getMessageType());
			// 发送状态
			values.put("SEND_STATUS", meDetail.getSendStatus());
			// Group conversations, recognized by a "g" in the contact id, also keep the sender's
			// name.
			if (meDetail.getContactId().contains("g")) {
				values.put("SENDER_NAME", meDetail.getSender_name());
			}
			
			values.put("USER_DATA", meDetail.getUserData());
			// 插入数据
			row = sqliteDB().insertOrThrow("im_thread", null, values);
		} catch (SQLException ex) {
			LogUtil.e(TAG+" "+ex.toString());
		} finally {
			if (values != null) {
				values.clear();
			}
		}
		return row;
	}
	
	/**
	 * Stores a message under its conversation and returns the new message row ids. The
	 * conversation is looked up by the whole contact id string and created if missing. Outside
	 * drafts, one row is then written per comma-separated contact id, all sharing the same MSG_ID
	 * and thread. Example: contact id "a,b" with BOXTYPE INBOX gives two rows with READ_STATUS 0,
	 * and a list of two row ids if both inserts succeed. Returns null for an empty contact id or
	 * when no thread id above 0 can be obtained.
	 */
	public List<Long> insertIMessage(IMessageDetail meDetail, int BOXTYPE) {
		List<Long> rowIdList = null;
		try {
			if (TextUtils.isEmpty(meDetail.getContactId())) {
				return null;
			}
			// The split is used only for each row's CONTACT_ID; the conversation lookup below
			// still uses the unsplit string.
			String[] contactIdList = meDetail.getContactId().split(",");
			long threadId = querySessionIdForByContactId(meDetail.getContactId());
			// 更新到会话表
			updateSessionMobileByContactId(meDetail);
			if (threadId == 0) {
				// An exception leaves threadId at 0, and a failed insert yields -1; the check
				// below rejects both.
				try {
					threadId = insertSessionRecord(meDetail, 0);
				} catch (Exception e) {
					LogUtil.e(TAG+" "+e.toString());
				}
			}

			if (threadId <= 0) {
				return null;
			}
			// Messages written on this device (OUTBOX or DRAFT) start read, and every other box
			// type starts unread (0).
			int isread = 0;
			if (BOXTYPE == IMESSENGER_BOX_TYPE_OUTBOX || BOXTYPE == IMESSENGER_BOX_TYPE_DRAFT) {
				isread = 1;
			}

			// One ContentValues is reused for every insert. The finally block clears it after each
			// row so that no column carries over to the next contact.
			ContentValues values = new ContentValues();
			rowIdList = new ArrayList<Long>();
			if (BOXTYPE != IMESSENGER_BOX_TYPE_DRAFT) {
				for (String contactId : contactIdList) {
					try {
						values.put("OWN_THREAD_ID", threadId);
						values.put("MSG_ID", meDetail.getMessageId());
						values.put("MOBILE_NUM", meDetail.getMobileNum());
						values.put("CONTACT_ID", contactId);
						values.put("MSG_TYPE", meDetail.getMessageType());
						values.put("SEND_STATUS", meDetail.getSendStatus());
						values.put("READ_STATUS", isread);
						values.put("BOX_TYPE", BOXTYPE);
						values.put("USER_DATA", meDetail.getUserData());
						values.put("BODY", meDetail.getMessageBody());
						
						values.put("RECEIVE_DATE", System.currentTimeMillis());
						values.put("DATE_CREATE", meDetail.getCreateDate());
						
						if (meDetail.getContactId().startsWith("g")) {
							values.put("SENDER_NAME", meDetail.getSender_name());
							
						}
						values.put("DURATION", meDetail.getDuration());
						values.put("FILE_EXT", meDetail.getFileExt());
						// Image size is written only when options exist; otherwise those columns
						// are left to the table's defaults.
						IMessageDetail.ImageOptions options = meDetail.getImageOptions();
						if (options != null) {
							values.put("IMAGE_WIDTH", options.width);
							values.put("IMAGE_HEIGHT", options.height);
						}
						values.put("FILE_PATH", meDetail.getFileLocalPath());
						values.put("FILE_URL", meDetail.getFileUrl());
						// String.valueOf stores the file size as text, and the readers fetch it
						// back with getString.
						values.put("FILE_SIZE", String.valueOf(meDetail.getFileSize()));
						values.put("ATTACHMENT_STATE", meDetail.getAttachState());
						
						long rowId = sqliteDB().insertOrThrow("im_message", null,
								values);
						if (rowId != -1) {
							rowIdList.add(rowId);
						}
					} catch (SQLException e) {
						e.printStackTrace();
						LogUtil.e(TAG+" "+e.toString());
					} finally {
						values.clear();
					}
				}
			} else {
				// A draft is stored as one row with the full, unsplit contact id and only the text
				// fields. No file, image, duration or sender-name columns are written for it.
				try {
					values.put("OWN_THREAD_ID", threadId);
					values.put("MSG_ID", meDetail.getMessageId());
					values.put("MOBILE_NUM", meDetail.getMobileNum());
					
					values.put("CONTACT_ID", meDetail.getContactId());
					values.put("MSG_TYPE", meDetail.getMessageType());
					values.put("SEND_STATUS", meDetail.getSendStatus());
					values.put("READ_STATUS", isread);
					values.put("BOX_TYPE", BOXTYPE);
					values.put("USER_DATA", meDetail.getUserData());
					values.put("BODY", meDetail.getMessageBody());
					
					values.put("RECEIVE_DATE", System.currentTimeMillis());
					values.put("DATE_CREATE", meDetail.getCreateDate());
					long rowId = sqliteDB().insertOrThrow("im_message", null,
							values);
					if (rowId != -1) {
						rowIdList.add(rowId);
					}
				} catch (SQLException e) {
					LogUtil.e(TAG+" "+e.toString());
				}finally {
					values.clear();
				}
			}
			return rowIdList;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return rowIdList;
	}

	/**
	 * Saves draft text. With a positive id it overwrites BODY and RECEIVE_DATE on that row, plus
	 * MOBILE_NUM when phone is non-empty and OWN_THREAD_ID when ownthrId is positive. With id 0 or
	 * less it inserts meDetail as a new DRAFT through insertIMessage, and the values built here go
	 * unused. Returns true when a row was updated or when the insert path was taken.
	 */
	public boolean updateDraft(long id, String phone, IMessageDetail meDetail,
			long ownthrId) {
		boolean isSuccess = false;
		ContentValues values = new ContentValues();
		try {
			values.put("BODY", meDetail.getMessageBody());
			values.put("RECEIVE_DATE", System.currentTimeMillis());
			if (null != phone && !phone.equals("")) {
				values.put("MOBILE_NUM", phone);
			}
			if (ownthrId > 0) {
				values.put("OWN_THREAD_ID", ownthrId);
			}
			if (id > 0) {
				String where = "ID = " + id;
				int row = sqliteDB().update("im_message", values, where, null);
				if (row > 0) {
					isSuccess = true;
				}
			}else {
				if(meDetail!=null){
					insertIMessage(meDetail, IMESSENGER_BOX_TYPE_DRAFT);
					isSuccess = true;
				}
			}
		} catch (SQLException e) {
			LogUtil.e(TAG+" "+e.toString());
		}finally {
			if (values != null) {
				values.clear();
			}
		}
		return isSuccess;
	}

	/**
	 * Deletes every DRAFT row of the thread, so the thread has no draft afterwards. A SQLException
	 * is only logged.
	 */
	public void delDraft(long threadId) {
		try {
			String sql = "delete from im_message"
					+ " where OWN_THREAD_ID ="
					+ threadId + " and BOX_TYPE"
					+ "=" + IMESSENGER_BOX_TYPE_DRAFT;
			sqliteDB().execSQL(sql);
		} catch (SQLException e) {
			LogUtil.e(TAG+" "+e.toString());
		}

	}

	/**
	 * 设置消息发送状态
	 * @param msgId 消息ID
	 * @param sendStatu 发送状态
	 * @return 受影响的行数
	 */
	public int setIMessageSendStatus(String msgId, int sendStatu) {
		// Leaves DURATION unchanged, because the three-argument form writes it only for positive
		// values.
		return setIMessageSendStatus(msgId, sendStatu, 0);
	}
	
	/**
	 * Reuses a failed message row for a resend by giving it the new MSG_ID, send status and file
	 * path. The where clause matches only while the row is still at IMESSENGER_STATUS_FAIL, so a
	 * row that has already been resent gives 0. Returns -1 for a null message, an empty message id
	 * or rowid -1, and rethrows any database error as SQLException.
	 */
	public int changeResendMsg(long rowid,IMessageDetail meDetail){
		if (meDetail == null || TextUtils.isEmpty(meDetail.getMessageId()) || rowid == -1) {
			return -1;
		}
		int row = -1;
		String where = "ID=" + rowid + " and SEND_STATUS = " + IMESSENGER_STATUS_FAIL;
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("MSG_ID", meDetail.getMessageId());
			values.put("SEND_STATUS", meDetail.getSendStatus());
			values.put("FILE_PATH", meDetail.getFileLocalPath());
			row = sqliteDB().update("im_message", values, where,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}finally{
			if(values != null){
				values.clear();
			}
		}
		return row;
	}
	
	/**
	 * 添加群组成员信息
	 * @param members
	 * @param groupId
	 */
	public void insertIMGroupMembers(List<IMMember> members, String groupId) throws SQLException {
		// Adds members to groupId inside one transaction, holding mLock so that member writes
		// through this instance do not interleave. A member whose VOIP account is already in the
		// group is skipped. A failure on one member is printed and skipped, so the rest still
		// commit. setBelong has to come before insertIMGroupMember, which rejects a member with no
		// group. A null list returns before any transaction starts.
		if (members == null) {
			return;
		}
		try {
			synchronized(mLock) {
				sqliteDB().beginTransaction();
				for (IMMember member : members) {
					try {
						// 判断群聊中是否存在了该用户
						if(!isMemberExistsInGroup(groupId, member.getVoipAccount())){
							member.setBelong(groupId);
							insertIMGroupMember(member);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				sqliteDB().setTransactionSuccessful();
			}
		} catch (Exception e){
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}finally {
			// Commits when setTransactionSuccessful was reached and rolls the transaction back
			// otherwise.
			sqliteDB().endTransaction();
		}
	}
	
	/**
	 * 
	 * @param groupId
	 * @param member 成员名称
	 * @return
	 * @throws SQLException
	 */
	public boolean isMemberExistsInGroup(final String groupId, final String member) throws SQLException {
		// Returns true when group_members holds a row with this GROUP_ID and VOIPACCOUNT. An empty
		// group id or member, no match, and a query error all give false, so after an error
		// insertIMGroupMembers treats the member as new.
		String selection = null;
		Cursor cursor = null;
		if(!TextUtils.isEmpty(groupId) && !TextUtil.isEmpty(member)){
			try {
				selection = "GROUP_ID =? and VOIPACCOUNT =?";
				cursor = sqliteDB().query("group_members", new String[]{"VOIPACCOUNT"}, selection, new String[]{groupId, member}, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					return cursor.moveToFirst();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null)
					cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * 插入单个群组成员
	 * @param member
	 * @throws SQLException 
	 */
	public void insertIMGroupMember(IMMember member) throws SQLException {
		// Writes one group_members row. The member must carry its group in getBelong, or
		// SQLException is thrown before any write. The insert call reports a failed insert by
		// returning -1 rather than throwing, and that result is not checked here.
		if (member == null || TextUtils.isEmpty(member.getBelong())) {
			throw new SQLException("[insertIMGroupInfo] The inserted data is empty IMMember : " + member);
		}
		ContentValues contentValues = null;
		try {
			contentValues = new ContentValues();
			contentValues.put("GROUP_ID", member.getBelong());
			contentValues.put("BIRTH", member.getBirth());
			contentValues.put("DISPLAY_NAME", member.getDisplayName());
			contentValues.put("ISBAN", member.getIsBan());
			contentValues.put("MAIL", member.getMail());
			contentValues.put("REMARK", member.getRemark());
			contentValues.put("RULE", member.getRule());
			contentValues.put("SEX", member.getSex());
			contentValues.put("SIGN", member.getSign());
			contentValues.put("TEL", member.getTel());
			contentValues.put("VOIPACCOUNT", member.getVoipAccount());
			sqliteDB().insert("group_members", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}finally{
			if(contentValues != null){
				contentValues.clear();
			}
		}
	}
	
	/**
	 * Counts the thread's non-draft message rows, so a message sent to several contacts counts
	 * once per stored row. Returns 0 on error.
	 */
	public int qureyIMCountForSession(long threadId) {
		String where = "OWN_THREAD_ID = " + threadId + " and BOX_TYPE != " + IMESSENGER_BOX_TYPE_DRAFT;
		int row = 0;
		Cursor cursor = null;
		try {
			final String[] columnsList = { "count(*)" };
			cursor = sqliteDB().query("im_message", columnsList, where,
					null, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				row = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return row;
	}

	/**
	 * Returns all non-draft messages whose CONTACT_ID matches either LIKE pattern, with no ORDER
	 * BY, or null when none match or the query fails. Rows are mapped through getIMessageDetail,
	 * so ATTACHMENT_STATE is not set on them.
	 */
	public ArrayList<IMessageDetail> querySystemMsg() {
		ArrayList<IMessageDetail> mds = null;
		Cursor c = null;
		String sql = "select * from im_message where (CONTACT_ID like '%00000000%' or CONTACT_ID like '@system.com') and BOX_TYPE !="+IMESSENGER_BOX_TYPE_DRAFT ;
		try {
			c = sqliteDB().rawQuery(sql, null);
			if(c != null && c.getCount() > 0){
				mds = new ArrayList<IMessageDetail>();
				while (c.moveToNext()) {
					mds.add(getIMessageDetail(c));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return mds;
	}
	/**
	 * Maps the cursor's current row to a message, so the caller has to position the cursor first.
	 * getColumnIndexOrThrow makes a missing column throw IllegalArgumentException, while
	 * CONTACT_ID is read through tryGetString with null passed as its default.
	 */
	private IMessageDetail getIMessageDetail(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex("ID"));
		String msgId = cursor.getString(cursor.getColumnIndexOrThrow("MSG_ID"));
		long ownThreadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
		long createDate = cursor.getLong(cursor.getColumnIndexOrThrow("DATE_CREATE"));
		long receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("RECEIVE_DATE"));
		String phoneNum = cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NUM"));
		String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
		String userData = cursor.getString(cursor.getColumnIndexOrThrow("USER_DATA"));
		String fileUrl = cursor.getString(cursor.getColumnIndexOrThrow("FILE_URL"));
		String fileExt = cursor.getString(cursor.getColumnIndexOrThrow("FILE_EXT"));
		String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
		
		int duration = cursor.getInt(cursor.getColumnIndexOrThrow("DURATION"));
		int read = cursor.getInt(cursor.getColumnIndexOrThrow("READ_STATUS"));
		int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
		int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("MSG_TYPE"));
		int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_STATUS"));
		int width = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_WIDTH"));
		int height = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_HEIGHT"));
		String fileSize = cursor.getString(cursor.getColumnIndexOrThrow("FILE_SIZE"));
		
		IMessageDetail imessage = IMessageDetailFactory.newInstance(id,msgId, ownThreadId, 
				msgType, boxType, read, sendStatus, 
				phoneNum, content, createDate, 
				receiveDate, userData, 
				fileUrl, fileLocalPath, fileExt,
				duration);
		imessage.setImageOptions(new IMessageDetail.ImageOptions(width, height));
		imessage.setType(ChattingsRowUtils.getChattingMessageType(msgType));
		imessage.setFileSize(fileSize);
		imessage.setContactId(tryGetString(cursor, "CONTACT_ID",null));
		return imessage;
	}
	/**
	 * Pages through a thread's non-draft messages and returns up to num of them, oldest first.
	 * Example: rows received at 10, 20, 30 and 40 with num 2 and no lastTime give [30, 40].
	 * Passing 30, the oldest time shown, as lastTime then gives [10, 20].
	 */
	public ArrayList<IMessageDetail> queryIMessageList(final long threadId,final int num, String lastTime) {
		
		ArrayList<IMessageDetail> al = null;
		
		Cursor cursor = null;
		
		StringBuffer sb = new StringBuffer();
		if (null == lastTime || lastTime.equals("") || lastTime.equals("0")) {
			sb.append("1=1");
		}else {
			// Pages backwards: only messages received before lastTime, newest num of them by
			// RECEIVE_DATE.
			sb.append("RECEIVE_DATE < ").append(lastTime);
		}
		
		sb.append(" and OWN_THREAD_ID = ").append(threadId);
		sb.append(" and  BOX_TYPE != ").append(IMESSENGER_BOX_TYPE_DRAFT);
		try {
			cursor = sqliteDB().query(false,
					"im_message",null, 
					sb.toString(), null, null, null,
					"RECEIVE_DATE desc", num+"");
			if(cursor == null){
				return null;
			}
			if(cursor.getCount() == 0){
				return null;
			}
			
			al = new ArrayList<IMessageDetail>();
			
			IMessageDetail imessage = null;
			while (cursor.moveToNext()) {
				// 获取发送信息
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String msgId = cursor.getString(cursor.getColumnIndexOrThrow("MSG_ID"));
				long ownThreadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
				long createDate = cursor.getLong(cursor.getColumnIndexOrThrow("DATE_CREATE"));
				long receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("RECEIVE_DATE"));
				String phoneNum = cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NUM"));
				String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
				String userData = cursor.getString(cursor.getColumnIndexOrThrow("USER_DATA"));
				String fileUrl = cursor.getString(cursor.getColumnIndexOrThrow("FILE_URL"));
				String fileExt = cursor.getString(cursor.getColumnIndexOrThrow("FILE_EXT"));
				String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
				
				int duration = cursor.getInt(cursor.getColumnIndexOrThrow("DURATION"));
				int read = cursor.getInt(cursor.getColumnIndexOrThrow("READ_STATUS"));
				int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
				int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("MSG_TYPE"));
				int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_STATUS"));
				int width = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_WIDTH"));
				int height = cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_HEIGHT"));
				int attachState = cursor.getInt(cursor.getColumnIndexOrThrow("ATTACHMENT_STATE"));
				String fileSize = cursor.getString(cursor.getColumnIndexOrThrow("FILE_SIZE"));
				
				imessage = IMessageDetailFactory.newInstance(id,msgId, ownThreadId, 
						msgType, boxType, read, sendStatus, 
						phoneNum, content, createDate, 
						receiveDate, userData, 
						fileUrl, fileLocalPath, fileExt,
						duration);
				imessage.setImageOptions(new IMessageDetail.ImageOptions(width, height));
				imessage.setAttachState(attachState);
				imessage.setType(ChattingsRowUtils.getChattingMessageType(msgType));
				imessage.setFileSize(fileSize);
				imessage.setContactId(tryGetString(cursor, "CONTACT_ID",null));
				al.add(0,imessage);
			}
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return al;
	}

	/**
	 * Returns the newest DRAFT row of the thread, or null when the thread has none. The draft
	 * object is built from the row's id, thread, time, number, body and user data. The literal "3"
	 * among the arguments equals IMESSENGER_BOX_TYPE_DRAFT.
	 */
	public IMessageDetail getDraft(long threadId) {
		IMessageDetail messageDraf = null;
		Cursor cursor = null;
		String where = "OWN_THREAD_ID = ? and BOX_TYPE = ? ";
		String[] whereArgs = { String.valueOf(threadId), "3" };
		try {
			cursor = sqliteDB().query(false,
					"im_message", null, where, whereArgs, null,
					null, "RECEIVE_DATE desc "," 1 ");
			if (cursor == null) {
				return messageDraf;
			}
			if (cursor.getCount() == 0) {
				return null;
			}
			// The LIMIT of 1 means this loop runs at most once.
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
				long ownthrId = cursor
						.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
				long date = cursor.getLong(cursor.getColumnIndexOrThrow("RECEIVE_DATE"));
				String phone = cursor.getString(cursor
						.getColumnIndexOrThrow("MOBILE_NUM"));
				String text = cursor.getString(cursor
						.getColumnIndexOrThrow("BODY"));
				String userData = cursor.getString(cursor
						.getColumnIndexOrThrow("USER_DATA"));

				messageDraf = IMessageDetailFactory.newInstanceIMDraft(id, ownthrId,
						1, phone, text, date, userData);
			}
			return messageDraf;
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.printStackTrace();
			return messageDraf;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**设置消息是否已读
	 * @param msgId
	 * @return
	 */
	public int setIMessageRead(String msgId) {
		// Marks every row with this MSG_ID as read and returns how many rows changed. Rows already
		// at 1 are excluded, so a repeat call returns 0.
		String where = "MSG_ID = ? and READ_STATUS != 1";
		int row = 0;
		ContentValues values = new ContentValues();
		try {
			values.put("READ_STATUS", SQLiteManager.IMESSENGER_TYPE_READ);
			row = sqliteDB().update("im_message", values, where, new String[]{String.valueOf(msgId)});
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.getStackTrace();
		}finally {
			if (values != null) {
				values.clear();
			}
		}
		return row;
	}



/**
 * Collects the row ids of the given messages and deletes them through deleteMulitMsg, so an empty
 * list deletes nothing.
 */
public int deleteMulitMsgs(List<IMessageDetail> msgs){
		List<Long> IDs = new ArrayList<Long>();
		
		for(IMessageDetail msg :msgs){
			IDs.add(msg.getId());
		}
		return deleteMulitMsg(IDs);
	}
	/**
	 * 删除多个消息
	 * @param rowIds 消息表IDS
	 */
	public int deleteMulitMsg(List<Long> rowIds){
		// Builds the IN list from the numeric ids directly, so no bind arguments are needed.
		// Example: ids 5 and 9 give "ID IN (5,9)". A null or empty list returns 0 without touching
		// the database, and a failed delete also returns 0.
		if(rowIds == null || rowIds.isEmpty()){
			LogUtil.d(TAG, "ignore delete , rowIds empty");
			return 0;
		}
		
		final StringBuilder where = new StringBuilder("ID IN (");
		// Length of the "ID IN (" prefix. Once the builder is longer than this, an id is already
		// present, so the next id needs a comma before it.
		final int lenght =where.length();
		for(long rowId : rowIds){
			if(where.length()>lenght){
				where.append(",");
			}
			where.append(rowId);
		}
		where.append(")");
		
		LogUtil.d(TAG, "executeSql where "+where);
		try {
			return sqliteDB().delete("im_message", where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**设置普通会话已读
	 * @param threadId
	 * @return
	 */
	public int setIMessageNomalThreadRead(long threadId) {
		// Marks the thread's unread messages as read (1), except voice and phone-conference types.
		// Those stay at 0 so that setVoiceIMessageSpecial can give them their own state. Returns
		// the number of rows changed, or 0 on error.
		String where = "OWN_THREAD_ID = " + threadId +" and READ_STATUS = "+ SQLiteManager.IMESSENGER_TYPE_UNREAD
				+ " and MSG_TYPE NOT IN ("+SQLiteManager.IMESSENGER_TYPE_MSG_VOICE +" , "+SQLiteManager.IMESSENGER_TYPE_PHONE_CONFERENCE+")";
		int row = 0;
		ContentValues values = new ContentValues();
		try {
			values.put("READ_STATUS", 1);
			row = sqliteDB().update("im_message", values, where, null);
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.getStackTrace();
		}finally {
			if (values != null) {
				values.clear();
			}
		}
		LogUtil.d(TAG," setIMessageNomalThreadRead rows :"+row);
		return row;
	}
	
	/**
	 * Moves the thread's unread voice and phone-conference messages to READ_STATUS 2, the value of
	 * IMESSENGER_TYPE_VOICE_UNREAD, keeping them apart from fully read rows. Together with
	 * setIMessageNomalThreadRead it covers every unread row of the thread whose MSG_TYPE is not
	 * null.
	 */
	public int setVoiceIMessageSpecial(long threadId) {
		String where = "OWN_THREAD_ID = " + threadId +" and READ_STATUS = "+ SQLiteManager.IMESSENGER_TYPE_UNREAD
				+ " and MSG_TYPE IN ("+SQLiteManager.IMESSENGER_TYPE_MSG_VOICE +" , "+SQLiteManager.IMESSENGER_TYPE_PHONE_CONFERENCE+")";
		int row = 0;
		ContentValues values = new ContentValues();
		try {
			values.put("READ_STATUS", 2);
			row = sqliteDB().update("im_message", values, where, null);
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.getStackTrace();
		}finally {
			if (values != null) {
				values.clear();
			}
		}
		LogUtil.d(TAG," setIMessageNomalThreadRead rows :"+row);
		return row;
	}

	/**
	 * Resets the unread counter of the conversation with this contact id to 0, skipping rows
	 * already at 0. Message READ_STATUS values are not changed here.
	 */
	public void setIMSessionRead(String contactId) {
		String where = "CONTACT_ID = ? and UNREAD_COUNT!=0";
		ContentValues values = new ContentValues();
		try {
			values.put("UNREAD_COUNT", 0);
			sqliteDB().update("im_thread", values, where, new String[]{String.valueOf(contactId)});
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.getStackTrace();
		}finally {
			if (values != null) {
				values.clear();
			}
		}
	
		
	}

	/**
	 * Same lookup as querySessionIdForByContactId, but it returns -1 instead of 0 when there is no
	 * match or the query fails, so callers have to test for the matching sentinel.
	 */
	public long queryThreadIdByContactTd(String contactId) {
		long id = -1;
		String sql = "select ID from im_thread where CONTACT_ID = ?";
		Cursor c = null;
		try {
			c = sqliteDB().rawQuery(sql, new String[]{contactId});
			if(c != null && c.getCount()>0){
				 if(c.moveToFirst()){
					 id = c.getLong(c.getColumnIndex("ID"));
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return id;
	}

	/**
	 * Stores a thumbnail path and image size on every row with this MSG_ID. An empty thumbPath
	 * returns -1 with no write. imageOptions must be non-null, because only SQLException is caught
	 * here.
	 */
	public int updateIMessageThumbPath(String msgId, String thumbPath,IMessageDetail.ImageOptions imageOptions) {
		int row = -1;
		if (!TextUtils.isEmpty(thumbPath)) {
			String where = "MSG_ID=?";
			ContentValues cv = null;
			try {
				cv = new ContentValues();
				cv.put("FILE_PATH", thumbPath);
				cv.put("IMAGE_WIDTH", imageOptions.width);
				cv.put("IMAGE_HEIGHT", imageOptions.height);
				row = sqliteDB().update("im_message", cv, where, new String[]{String.valueOf(msgId)});
			} catch (SQLException e) {
				e.getStackTrace();
			}finally {
				if (cv != null) {
					cv.clear();
				}
			}
		}
		return row;
	}

	/**
	 * Deletes every row with this MSG_ID, which for a message sent to several contacts removes all
	 * of its per-contact rows.
	 */
	public void deleteIMessage(String msgid) {
		try {
			String sql = "delete from im_message"
					+ " where MSG_ID=?";
			sqliteDB().execSQL(sql, new Object[]{String.valueOf(msgid)});
		} catch (SQLException e) {
			LogUtil.e(TAG+" "+e.toString());
		}
	}

	/**
	 * Records image dimensions only while IMAGE_HEIGHT is still 0, so the first nonzero height
	 * recorded stays. Example: a first call with 640 by 480 changes the row and returns 1, and a
	 * later call finds height 480 and returns 0.
	 */
	public int setIMessageOptions(String msgId, int width, int height) {
		String where = "MSG_ID = ? and IMAGE_HEIGHT=0";
		int row = 0;
		ContentValues values = new ContentValues();
		try {
			values.put("IMAGE_WIDTH", width);
			values.put("IMAGE_HEIGHT", height);
			row = sqliteDB().update("im_message", values, where, new String[]{String.valueOf(msgId)});
		} catch (Exception e) {
			LogUtil.e(TAG+" "+e.toString());
			e.getStackTrace();
		}finally {
			if (values != null) {
				values.clear();
			}
		}
		return row;
	}
	
	
}
