/*
 * Looks up every view any chat row layout may contain once, when a row view is created, so binding
 * reads fields instead of searching the tree. findViewById returns null for ids a layout lacks, so
 * each row kind fills only some fields and callers must check for null or know the type.
 */
package com.rentarix.whapp.ui.im.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarix.whapp.R;

/**
 * 聊天行的视图引用；某种行没有的视图为 null。
 */
public class BaseHolder {
	/**
	 * The row type id the holder was built for; MessageRow compares it to decide whether a
	 * recycled view can be reused.
	 */
	public final int type;
	public final View baseView;
	private TextView chattingTime;
	private TextView chattingUser;
	private ImageView chattingAvatar;
	private ImageView uploadState;
	private ProgressBar uploadProgressBar;
	private CheckBox checkBox;
	public TextView contentTv;
	public ImageView contentIv;
	public TextView voiceTv;
	public View clickArea;
	public TextView fileName;
	public TextView fileSize;
	public TextView attachState;

	public BaseHolder(int type, View view) {
		this.type = type;
		this.baseView = view;
		// All ids are searched under this row's root, so the holder is only valid for the view it
		// was built with.
		chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
		chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
		chattingAvatar = (ImageView) view.findViewById(R.id.chatting_avatar_iv);
		uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
		uploadProgressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
		checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
		contentTv = (TextView) view.findViewById(R.id.chatting_content_itv);
		contentIv = (ImageView) view.findViewById(R.id.chatting_content_iv);
		voiceTv = (TextView) view.findViewById(R.id.chatting_voice_play_anim_tv);
		clickArea = view.findViewById(R.id.chatting_click_area);
		fileName = (TextView) view.findViewById(R.id.tv_file_name);
		fileSize = (TextView) view.findViewById(R.id.tv_file_size);
		attachState = (TextView) view.findViewById(R.id.tv_attachment_state);
	}

	public TextView getChattingTime() { return chattingTime; }
	public TextView getChattingUser() { return chattingUser; }
	public ImageView getChattingAvatar() { return chattingAvatar; }
	public ImageView getUploadState() { return uploadState; }
	public ProgressBar getUploadProgressBar() { return uploadProgressBar; }
	public CheckBox getCheckBox() { return checkBox; }
}
