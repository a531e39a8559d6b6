/*
 * Contract every chat row kind fulfils: the adapter calls buildChatView to get a recycled or new
 * view, then buildChattingBaseData to fill it.
 */
package com.rentarix.whapp.ui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.holder.BaseHolder;

/**
 * 一种聊天行：建立视图（带 BaseHolder tag）并把消息填进去。
 */
public interface IChattingRow {
	View buildChatView(LayoutInflater inflater, View convertView);

	void buildChattingBaseData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position);
}
