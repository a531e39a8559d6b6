/*
 * Handles every chat row kind in one class: the row type fixes the layout, while the message type
 * at bind time decides which holder views are filled and which click type and listener they get.
 * File, voice, image and link views share the adapter's listener; plain text uses the adapter's
 * double-tap listener.
 */
package com.rentarix.whapp.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.ImgInfoStorage;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.ViewHolderTag;
import com.rentarix.whapp.ui.im.holder.BaseHolder;
import com.rentarix.whapp.ui.im.util.ChattingRowType;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.IMAttachMentManager;

/**
 * 文本、图片、语音、文件与系统消息行：布局取自行类型，内容按消息类型填写。
 */
public class MessageRow extends BaseChattingRow {
	private final ChattingRowType mType;

	public MessageRow(ChattingRowType type) {
		super(type.getId());
		mType = type;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled view is reused only if its holder was built for this same row type, since
		// types can have different layouts; otherwise a new view is inflated and tagged with a
		// fresh holder.
		if (convertView == null || !(convertView.getTag() instanceof BaseHolder)
				|| ((BaseHolder) convertView.getTag()).type != mRowType) {
			convertView = inflater.inflate(mType.getLayout(), null);
			convertView.setTag(new BaseHolder(mRowType, convertView));
		}
		return convertView;
	}

	@Override
	protected void buildChattingData(Context context, BaseHolder holder, IMessageDetail detail, int position) {
		ChattingListAdapter adapter = ((ChattingUI) context).getAdapterForce(false);
		View.OnClickListener listener = adapter.getOnClickListener();
		switch (detail.getMessageType()) {
		// Type 4 is an image: the thumbnail is looked up by ImgInfoStorage from the local path and
		// screen density, with a placeholder drawable when none comes back; click type 3.
		case 4:
			Bitmap thumb = ImgInfoStorage.getInstance().getThumbBitmap(detail.getFileLocalPath(),
					context.getResources().getDisplayMetrics().density);
			if (thumb != null) {
				holder.contentIv.setImageBitmap(thumb);
			} else {
				holder.contentIv.setImageResource(R.drawable.pic_thumb_bg);
			}
			setClick(holder.contentIv, detail, 3, position, listener);
			break;
		case 3:
			// The adapter's mVoicePosition marks the row being played; only that row gets the note
			// suffix after its duration.
			holder.voiceTv.setText(context.getString(R.string.chatting_voice_length, detail.getDuration())
					+ (adapter.mVoicePosition == position ? " ♪" : ""));
			setClick(holder.voiceTv, detail, 2, position, listener);
			break;
		case 2:
			holder.fileName.setText(detail.getMessageBody());
			holder.fileSize.setText(IMAttachMentManager.getInstance().getFileSize(detail.getFileSize()));
			holder.attachState.setText(getAttachStateText(detail.getAttachState()));
			setClick(holder.clickArea, detail, 1, position, listener);
			break;
		default:
			holder.contentTv.setText(detail.getMessageBody());
			// Type 6 messages get their text but no tag or click listener.
			if (detail.getMessageType() != 6) {
				// 带链接的消息点开链接，其余文本双击全屏查看
				boolean isLink = detail.getUserDataMap().containsKey("url");
				setClick(holder.contentTv, detail, isLink ? 9 : 0, position,
						isLink ? listener : adapter.getTextClickListener());
			}
			break;
		}
		getMsgStateResId(position, holder, detail, listener);
	}

	private static void setClick(View view, IMessageDetail detail, int type, int position, View.OnClickListener l) {
		view.setTag(ViewHolderTag.createTag(detail, type, position));
		view.setOnClickListener(l);
	}

	/**
	 * Maps an attachment state to a string resource; 5 and any value not listed show the unknown
	 * text.
	 */
	private static int getAttachStateText(int state) {
		switch (state) {
		case 0:
			return R.string.file_undownload;
		case 1:
			return R.string.file_downloaded;
		case 2:
			return R.string.file_failed_download;
		case 3:
			return R.string.file_downloading;
		case 4:
			return R.string.file_sended;
		case 6:
			return R.string.file_upload;
		default:
			return R.string.file_unknow;
		}
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu, View view, IMessageDetail msg) {
		// Copy is offered only for type 1 and resend only when direction is 4 and send status is
		// 0; delete and more are always added.
		if (msg.getMessageType() == 1) {
			menu.add(0, Global.ChattingContextMenuId.MENUID_COPY, 0, R.string.chatting_copy);
		}
		if (msg.getDirection() == 4 && msg.getSendStatus() == 0) {
			menu.add(0, Global.ChattingContextMenuId.MENUID_RESEND, 0, R.string.chatting_resend_title);
		}
		menu.add(0, Global.ChattingContextMenuId.MENUID_DELETE, 0, R.string.menu_item_del_record);
		menu.add(0, Global.ChattingContextMenuId.MENUID_MORE, 0, R.string.chatting_more);
		return true;
	}
}
