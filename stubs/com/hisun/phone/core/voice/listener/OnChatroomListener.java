// Stand-in for the cloud-communication SDK's chat-room listener (outside SDK); chat rooms are a
// device and never happen here, so nothing calls these.
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.chatroom.Chatroom;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMember;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMsg;

import java.util.List;

public interface OnChatroomListener {
	void onChatroomDismiss(CloopenReason reason, String roomNo);

	void onChatroomInviteMembers(CloopenReason reason, String confNo);

	void onChatroomMembers(CloopenReason reason, List<ChatroomMember> member);

	void onChatroomRemoveMember(CloopenReason reason, String member);

	void onChatroomState(CloopenReason reason, String confNo);

	void onChatrooms(CloopenReason reason, List<Chatroom> chatRoomList);

	void onReceiveChatroomMsg(ChatroomMsg msg);

	void onSetMemberSpeakOpt(CloopenReason reason, String member);
}
