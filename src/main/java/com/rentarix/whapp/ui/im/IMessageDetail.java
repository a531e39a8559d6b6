/*
 * Holds one chat message as plain fields with getters and setters, plus a parsed view of its
 * userData text. The long constructor fills the stored columns. type, fileSize, attachState,
 * sender_name and imageOptions stay at 0 or null until their setters are called. ImageOptions
 * carries an image's width and height alongside the message.
 */
package com.rentarix.whapp.ui.im;

import android.text.TextUtils;

import com.rentarix.whapp.pluge.model.Document;

import java.util.HashMap;

/**
 * 一条聊天消息：im_message 表的一行。direction 即信箱类型（1 收件，4 发件，3 草稿）。
 */
public class IMessageDetail extends Document {

	private static final long serialVersionUID = 1L;

	private long id;
	private String messageId;
	private long threadId;
	private int messageType;
	private int direction;
	private int readStatus;
	private int sendStatus;
	private String mobileNum;
	private String contactId;
	private String contactUser;
	private String messageBody;
	private long createDate;
	private long receiveDate;
	private String userData;
	private String fileUrl;
	private String fileLocalPath;
	private String fileExt;
	private int duration;
	private int type;
	private String fileSize;
	private int attachState;
	private String sender_name;
	/**
	 * Null unless set; ImageOptions is Serializable so it can be serialized together with the
	 * message.
	 */
	private ImageOptions imageOptions;

	public IMessageDetail() {
	}

	public IMessageDetail(long id, String messageId, long threadId, int messageType, int direction, int readStatus,
			int sendStatus, String mobileNum, String contactId, String contactUser, String messageBody, long createDate,
			long receiveDate, String userData, String fileUrl, String fileLocalPath, String fileExt, int duration) {
		this.id = id;
		this.messageId = messageId;
		this.threadId = threadId;
		this.messageType = messageType;
		this.direction = direction;
		this.readStatus = readStatus;
		this.sendStatus = sendStatus;
		this.mobileNum = mobileNum;
		this.contactId = contactId;
		this.contactUser = contactUser;
		this.messageBody = messageBody;
		this.createDate = createDate;
		this.receiveDate = receiveDate;
		this.userData = userData;
		this.fileUrl = fileUrl;
		this.fileLocalPath = fileLocalPath;
		this.fileExt = fileExt;
		this.duration = duration;
	}

	/** 图片消息的宽高 */
	public static class ImageOptions implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public int width;
		public int height;

		public ImageOptions(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * userData（UserData={k="v";...}）解析成的键值表
	 */
	public HashMap<String, Object> getUserDataMap() {
		// A fresh map is returned on each call, so editing it does not change userData; an empty
		// or null userData gives an empty map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (TextUtils.isEmpty(userData)) {
			return map;
		}
		String src = userData;
		// Only the text between the first { and the last } is parsed; if they are missing or out
		// of order, the whole string is used.
		int start = src.indexOf("{");
		int end = src.lastIndexOf("}");
		if (start >= 0 && end > start) {
			src = src.substring(start + 1, end);
		}
		// Each ;-separated piece is one key=value pair: UserData={a="1";b = "x y"} gives a mapped
		// to 1 and b mapped to " x y" with its leading space, because keys are trimmed but values
		// only lose their quote marks.
		for (String kv : src.split(";")) {
			int i = kv.indexOf("=");
			// Pieces with no = or starting with = are skipped. A repeated key keeps its last
			// value, and a value may itself contain =, since only the first one splits.
			if (i > 0) {
				// Values are stored as Strings even though the map is typed Object.
				map.put(kv.substring(0, i).trim(), kv.substring(i + 1).replace("\"", ""));
			}
		}
		return map;
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public long getThreadId() { return threadId; }
	public void setThreadId(long threadId) { this.threadId = threadId; }
	public int getMessageType() { return messageType; }
	public void setMessageType(int messageType) { this.messageType = messageType; }
	public int getDirection() { return direction; }
	public void setDirection(int direction) { this.direction = direction; }
	public int getReadStatus() { return readStatus; }
	public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
	public int getSendStatus() { return sendStatus; }
	public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
	public String getMobileNum() { return mobileNum; }
	public void setMobileNum(String mobileNum) { this.mobileNum = mobileNum; }
	public String getContactId() { return contactId; }
	public void setContactId(String contactId) { this.contactId = contactId; }
	public String getContactUser() { return contactUser; }
	public String getMessageBody() { return messageBody; }
	public void setMessageBody(String messageBody) { this.messageBody = messageBody; }
	public long getCreateDate() { return createDate; }
	public void setCreateDate(long createDate) { this.createDate = createDate; }
	public long getReceiveDate() { return receiveDate; }
	public void setReceiveDate(long receiveDate) { this.receiveDate = receiveDate; }
	public String getUserData() { return userData; }
	public void setUserData(String userData) { this.userData = userData; }
	public String getFileUrl() { return fileUrl; }
	public String getFileLocalPath() { return fileLocalPath; }
	public void setFileLocalPath(String fileLocalPath) { this.fileLocalPath = fileLocalPath; }
	public String getFileExt() { return fileExt; }
	public int getDuration() { return duration; }
	public void setDuration(int duration) { this.duration = duration; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public int getAttachState() { return attachState; }
	public void setAttachState(int attachState) { this.attachState = attachState; }
	public String getSender_name() { return sender_name; }
	public void setSender_name(String sender_name) { this.sender_name = sender_name; }
	public ImageOptions getImageOptions() { return imageOptions; }
	public void setImageOptions(ImageOptions imageOptions) { this.imageOptions = imageOptions; }
}
