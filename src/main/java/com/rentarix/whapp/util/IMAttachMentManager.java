/*
 * Tracks attachment state for file messages in the local message table and downloads attachments
 * on request, forwarding progress to whichever screen has registered for that message id.
 * notifyReceiveFile records a new incoming file as not downloaded and announces it;
 * downloadAttachment moves the state to downloading and then to downloaded or failed. The one
 * shared instance holds the listener map, so registration and download must use the same message
 * id.
 */
package com.rentarix.whapp.util;

import android.content.Intent;

import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.util.file_transfered.ProgressListener;
import com.rentarix.whapp.util.file_transfered.TransferUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 文件消息附件的状态与下载。状态：0 未下载，1 已下载，2 下载失败，3 下载中，4 已发送，6 发送中。
 */
public class IMAttachMentManager {
	private static IMAttachMentManager mInstance;
	/** 正在看下载进度的界面，按消息 id */
	private HashMap<String, ProgressListener> mProgressers = new HashMap<String, ProgressListener>();

	public static IMAttachMentManager getInstance() {
		if (mInstance == null) {
			mInstance = new IMAttachMentManager();
		}
		return mInstance;
	}

	public int obtainAttachState(String msgId) {
		IMessageDetail detail = SQLiteManager.getInstance().queryIMessageByMsgId(msgId);
		// A message missing from the table reports state 0, the same as not downloaded.
		return detail == null ? 0 : detail.getAttachState();
	}

	public void registProgresser(String msgId, ProgressListener listener) {
		// A later registration for the same id replaces the earlier listener.
		mProgressers.put(msgId, listener);
	}

	/**
	 * 收到文件消息：附件不自动下载（状态 0），确认收到后通知界面并提示。
	 */
	public void notifyReceiveFile(IMessageDetail detail) {
		SQLiteManager.getInstance().updateAttachState(detail.getMessageId(), 0);
		// Receipt of this single message is confirmed to the SDK device before the broadcast goes
		// out.
		RLVoiceHelper.getInstance().getDevice().confirmIntanceMessage(new String[]{detail.getMessageId()});
		long threadId = SQLiteManager.getInstance().querySessionIdForByContactId(detail.getContactId());
		Intent intent = new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE");
		intent.putExtra("thread_id", threadId);
		intent.putExtra("recipients", detail.getContactId());
		intent.putExtra("msg_id", detail.getMessageId());
		CCPAppManager.getContext().sendBroadcast(intent);
		// When IMessageHelper says this contact needs a notification, it is shown only if
		// new-message notifications are on; otherwise the device vibrates instead.
		if (IMessageHelper.checkNeedNotification(detail.getContactId())) {
			if (Global.getNewMessageNotifyFlags()) {
				CCPNotificationManager.getInstance().showCustomNewMessageNotification(CCPAppManager.getContext(),
						detail.getMessageBody(), detail.getContactUser(), 2);
			}
		} else {
			CCPVibrateUtil.getInstace().doVibrate();
		}
	}

	/**
	 * 下载附件到消息的本地路径；进度和结果转给登记的界面。
	 */
	public void downloadAttachment(final String msgId) {
		IMessageDetail detail = SQLiteManager.getInstance().queryIMessageByMsgId(msgId);
		if (detail == null) {
			return;
		}
		// State 3 is written before the transfer starts, so the message shows as downloading at
		// once.
		SQLiteManager.getInstance().updateAttachState(msgId, 3);
		TransferUtil.downloadFile(detail.getFileUrl(), detail.getFileLocalPath(), new ProgressListener() {
			@Override
			public void transferred(long transfered) {
				// The listener is looked up on each callback, so a screen that registers after the
				// download began still receives progress.
				ProgressListener l = mProgressers.get(msgId);
				if (l != null) {
					l.transferred(transfered);
				}
			}

			@Override
			public void onRespone(boolean isSuccess, String reason, Exception e) {
				// The final state is stored even when no screen is listening.
				SQLiteManager.getInstance().updateAttachState(msgId, isSuccess ? 1 : 2);
				ProgressListener l = mProgressers.get(msgId);
				if (l != null) {
					l.onRespone(isSuccess, reason, e);
				}
			}
		});
	}

	/** 字节数（文本）显示成 B / KB / MB */
	public String getFileSize(String size) {
		// Text that is not a whole number gives "".
		try {
			return getFileSize(Long.parseLong(size));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public String getFileSize(long length) {
		DecimalFormat df = new DecimalFormat("##0.00");
		// Examples: 500 gives "500B", 1536 gives "1.50KB", 1048576 gives "1.00MB".
		if (length < 1024) {
			return length + "B";
		} else if (length < 1024 * 1024) {
			return df.format(length / 1024.0) + "KB";
		}
		return df.format(length / (1024.0 * 1024.0)) + "MB";
	}
}
