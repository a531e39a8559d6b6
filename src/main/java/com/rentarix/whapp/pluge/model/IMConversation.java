/*
 * Snapshot of one conversation row. The constructor sets the thread, contact, latest snippet,
 * counts and type fields. Only the display name, unread count, sender name and pin flag can change
 * afterwards.
 */
package com.rentarix.whapp.pluge.model;

/**
 * 会话列表中的一个会话(im_thread的一行)
 */
public class IMConversation {

	private long id;
	private long threadId;
	private String mobileNum;
	private String contactId;
	private String userName;
	private int unreadCount;
	private String snippet;
	private long date;
	private int boxType;
	private int sendType;
	private int messageType;
	private int messageCount;
	private String userData;
	/**
	 * Not set by the constructor, so it stays null until setSender_name is called.
	 */
	private String sender_name;
	/**
	 * Not set by the constructor, so it stays false until setStickyTop is called.
	 */
	private boolean stickyTop;
	/** 非空时表示该行不是一个用户会话 */
	private String tag;

	/**
	 * Argument order matters: id and threadId are both longs, and four ints follow date, so
	 * swapped values compile without complaint.
	 */
	public IMConversation(long id, long threadId, String mobileNum, String contactId, String userName, int unreadCount, String snippet, long date, int boxType, int sendType, int messageType, int messageCount, String userData) {
		this.id = id;
		this.threadId = threadId;
		this.mobileNum = mobileNum;
		this.contactId = contactId;
		this.userName = userName;
		this.unreadCount = unreadCount;
		this.snippet = snippet;
		this.date = date;
		this.boxType = boxType;
		this.sendType = sendType;
		this.messageType = messageType;
		this.messageCount = messageCount;
		this.userData = userData;
	}

	public long getId() {
		return id;
	}

	public long getThreadId() {
		return threadId;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getContactId() {
		return contactId;
	}

	public String getUserName() {
		return userName;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public String getSnippet() {
		return snippet;
	}

	public long getDate() {
		return date;
	}

	public int getBoxType() {
		return boxType;
	}

	public int getSendType() {
		return sendType;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public boolean isStickyTop() {
		return stickyTop;
	}

	public void setStickyTop(boolean stickyTop) {
		this.stickyTop = stickyTop;
	}

	/**
	 * No code shown assigns tag, so it stays null and, by the field's rule, every row counts as a
	 * user conversation.
	 */
	public String getTag() {
		return tag;
	}
}
