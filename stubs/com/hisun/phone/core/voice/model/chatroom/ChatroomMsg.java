// Stand-in for the cloud-communication SDK's chat-room notice (outside SDK); chat rooms are a device.
package com.hisun.phone.core.voice.model.chatroom;

import java.io.Serializable;

public class ChatroomMsg implements Serializable {
	private String roomNo;

	public String getRoomNo() {
		return roomNo;
	}
}
