// Stand-in for the cloud-communication SDK's text message (outside SDK).
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {
	private final String message;

	public IMTextMsg(String msgId, String dateCreated, String receiver, String sender, String message, String state) {
		this.msgId = msgId;
		this.dateCreated = dateCreated;
		this.receiver = receiver;
		this.sender = sender;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
