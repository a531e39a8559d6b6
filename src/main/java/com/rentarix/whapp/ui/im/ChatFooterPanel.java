/*
 * Abstract emoji panel that fills a grid from EmoticonUtil and reports a tapped emoji to its one
 * listener; subclasses supply height and pause/resume handling.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rentarix.whapp.R;

/**
 * 聊天底部的表情面板：表格列出 EmoticonUtil 的表情，点一个交给监听者插入输入框。
 */
public abstract class ChatFooterPanel extends LinearLayout {

	public interface OnChatFooterPanelListener {
		void onEmojiSelected(String emoji);
	}

	private OnChatFooterPanelListener mListener;

	public ChatFooterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ccp_smile_panel, this);
		GridView grid = (GridView) findViewById(R.id.smiley_panel_display_view);
		// Each emoji string is shown in the emoji_id text view of an emoji_item row.
		grid.setAdapter(new ArrayAdapter<String>(context, R.layout.emoji_item, R.id.emoji_id, EmoticonUtil.getEmojis()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, taps are ignored.
				if (mListener != null) {
					// The position indexes the same list the adapter was given, since EmoticonUtil
					// fills it only once.
					mListener.onEmojiSelected(EmoticonUtil.getEmojis().get(position));
				}
			}
		});
	}

	public void setOnChatFooterPanelListener(OnChatFooterPanelListener listener) {
		mListener = listener;
	}

	public abstract void setChatFooterPanelHeight(int height);

	public abstract void onPause();

	public abstract void onResume();
}
