/*
 * Plain record of one intercom session filled by the constructor; the conversation's contact id is
 * not a constructor argument and is attached afterwards through setContactId.
 */
package com.rentarix.whapp.ui.im;

/**
 * 一次实时对讲：对讲号、时间、发起者、状态和所在会话的联系人。
 */
public class Interphone {
	private String interphoneId;
	private long dateCreated;
	private String from;
	private int status;
	private String contactId;

	public Interphone(String interphoneId, long dateCreated, String from, int status) {
		this.interphoneId = interphoneId;
		this.dateCreated = dateCreated;
		this.from = from;
		this.status = status;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
