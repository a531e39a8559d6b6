/*
 * Button bar holding a single delete button; the host sets its click listener and enabled state.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentarix.whapp.R;

/**
 * 多选模式下替代输入栏的按钮栏（目前一个按钮：1 删除所选消息）。
 */
public class ChattingFooterMoreBtnBar extends LinearLayout {
	private Button mDeleteBtn;

	public ChattingFooterMoreBtnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.chatting_viewstub_more_btn, this);
		mDeleteBtn = (Button) findViewById(R.id.chatting_msg_more_btn);
	}

	public void setChattingFooterMoreListener(int index, View.OnClickListener listener) {
		// Any index other than 1 is ignored, since the bar has no other button.
		if (index == 1) {
			mDeleteBtn.setOnClickListener(listener);
		}
	}

	/** 有选中的消息时按钮才可用 */
	public void setChattingFooterMoreEnabled(int choiceSize) {
		// Zero and negative counts both disable it.
		mDeleteBtn.setEnabled(choiceSize > 0);
	}
}
