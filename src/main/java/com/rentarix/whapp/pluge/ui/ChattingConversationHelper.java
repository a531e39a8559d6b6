/*
 * Builds the text and the optional status icon for one conversation row from an IMConversation.
 * The box type decides the path: box type 3 puts the draft prefix before the saved snippet.
 * Otherwise, message types 2, 3 and 4 replace the snippet with a fixed label. Only box type 4 can
 * get an icon, and only for send types 0 and 2.
 */
package com.rentarix.whapp.pluge.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.model.IMConversation;

/**
 * 会话列表的最后一条消息摘要：草稿加前缀，附件显示类别；自己发出的消息发送失败或发送中时前面加状态图标。
 */
public class ChattingConversationHelper {

	public static CharSequence getChattingSnippent(Context context, IMConversation conversation, int textSize) {
		String snippet = conversation.getSnippet() == null ? "" : conversation.getSnippet();
		// The draft check runs before the type switch, so a draft keeps its text even when its
		// message type is an attachment type.
		if (conversation.getBoxType() == 3) {
			return context.getString(R.string.main_conversation_last_editing_msg_prefix) + snippet;
		}
		switch (conversation.getMessageType()) {
		case 2:
			return context.getString(R.string.app_file);
		case 3:
			return context.getString(R.string.app_voice);
		case 4:
			return context.getString(R.string.app_pic);
		default:
			return snippet;
		}
	}

	public static Drawable getChattingSnippentCompoundDrawables(Context context, IMConversation conversation) {
		int res;
		if (conversation.getBoxType() != 4) {
			return null;
		} else if (conversation.getSendType() == 0) {
			res = R.drawable.msg_state_failed;
		} else if (conversation.getSendType() == 2) {
			res = R.drawable.msg_state_sending;
		} else {
			return null;
		}
		Drawable d = context.getResources().getDrawable(res);
		// Bounds are set to the drawable's intrinsic size, so it can be passed where bounds must
		// already be set, such as TextView.setCompoundDrawables.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
