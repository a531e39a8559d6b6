// Stand-in for the cloud-communication SDK's ChatroomMember (outside SDK); chat rooms are a device.
package com.hisun.phone.core.voice.model.chatroom;

import java.io.Serializable;

public class ChatroomMember implements Serializable {
}
