// Stand-in for the cloud-communication SDK's instant message base type (outside SDK).
package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

public abstract class InstanceMsg implements Serializable {
	protected String msgId;
	protected String dateCreated;
	protected String receiver;
	protected String sender;
	protected String userData;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getDateCreated() {
		return dateCreated;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSender() {
		return sender;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
