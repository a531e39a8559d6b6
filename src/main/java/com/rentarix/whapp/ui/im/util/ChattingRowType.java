/*
 * Enumerates the chat row kinds; each id doubles as the ListView view type and the adapter's row
 * map key, and each carries the layout to inflate.
 */
package com.rentarix.whapp.ui.im.util;

import com.rentarix.whapp.R;

/**
 * 聊天列表的行类型：id 即适配器的 view type，layout 为该行的布局。
 * 通话、评价、VIP 与模板消息在本应用中按文本行显示。
 */
public enum ChattingRowType {
	/**
	 * Ids must stay unique and run from 0 without gaps, since the adapter reports values().length
	 * as the view type count; several kinds share one layout but keep their own id, so their views
	 * are recycled separately.
	 */
	DESCRIPTION_ROW_RECEIVED(0, R.layout.chatting_item_from),
	DESCRIPTION_ROW_TRANSMIT(1, R.layout.chatting_item_to),
	IMAGE_ROW_RECEIVED(2, R.layout.chatting_item_from_picture),
	IMAGE_ROW_TRANSMIT(3, R.layout.chatting_item_to_picture),
	VOICE_ROW_RECEIVED(4, R.layout.chatting_item_from_voice),
	VOICE_ROW_TRANSMIT(5, R.layout.chatting_item_to_voice),
	FILE_ROW_RECEIVED(6, R.layout.chatting_item_file_from),
	FILE_ROW_TRANSMIT(7, R.layout.chatting_item_file_to),
	CHATTING_SYSTEM(8, R.layout.chatting_item_system),
	CHATTING_DYEING_TEMPLATE(9, R.layout.chatting_item_system),
	VOIP_VIDEO_CALL_ROW_RECEIVED(10, R.layout.chatting_item_from),
	VOIP_VIDEO_CALL_ROW_TRANSMIT(11, R.layout.chatting_item_to),
	DESCRIPTION_CALL_ROW_RECEIVED(12, R.layout.chatting_item_from),
	DESCRIPTION_CALL_ROW_TRANSMIT(13, R.layout.chatting_item_to),
	DESCRIPTION_VIP_ROW_RECEIVED(14, R.layout.chatting_item_from),
	DESCRIPTION_VIP_ROW_TRANSMIT(15, R.layout.chatting_item_to);

	private final int id;
	private final int layout;

	ChattingRowType(int id, int layout) {
		this.id = id;
		this.layout = layout;
	}

	public int getId() {
		return id;
	}

	public int getLayout() {
		return layout;
	}
}
