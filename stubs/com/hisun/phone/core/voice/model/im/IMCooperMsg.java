// Stand-in for the cloud-communication SDK's system (cooperation) message with a text and an
// optional file (outside SDK).
package com.hisun.phone.core.voice.model.im;

public class IMCooperMsg extends IMAttachedMsg {
	private final String message;

	public IMCooperMsg(String msgId, String dateCreated, String receiver, String sender, String fileUrl, String ext,
			long fileSize, String message) {
		super(msgId, dateCreated, receiver, sender, fileUrl, ext, fileSize);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
