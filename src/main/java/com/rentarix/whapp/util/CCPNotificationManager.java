/*
 * Chooses notification text from the message type, then posts it through NotificationManager under
 * the fixed NOTIFICATION_ID; reusing that id is what keeps a single notice and lets
 * forceCancelNotification remove it.
 */
package com.rentarix.whapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.ui.HospitalMainUI;

/**
 * 新消息的状态栏通知；只保留一条，点开进入主界面。
 */
public class CCPNotificationManager {
	public static final int NOTIFICATION_ID = 0x10;
	private static CCPNotificationManager mInstance;

	public static CCPNotificationManager getInstance() {
		if (mInstance == null) {
			mInstance = new CCPNotificationManager();
		}
		return mInstance;
	}

	private NotificationManager getManager() {
		return (NotificationManager) CCPAppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void forceCancelNotification() {
		getManager().cancel(NOTIFICATION_ID);
	}

	/**
	 * @param messageType 1 文本，2 文件，3 语音，4 图片：决定通知正文
	 */
	public void showCustomNewMessageNotification(Context context, String message, String contactDisplayName, int messageType) {
		String text;
		switch (messageType) {
		case 2:
			text = context.getString(R.string.notification_fmt_one_filetype, contactDisplayName);
			break;
		case 3:
			text = context.getString(R.string.notification_fmt_one_voicetype, contactDisplayName);
			break;
		case 4:
			text = context.getString(R.string.notification_fmt_one_imgtype, contactDisplayName);
			break;
		// Only text messages, type 1 and any unlisted type, show the message body; the other types
		// show just the contact name.
		default:
			text = context.getString(R.string.notification_fmt_one_txttype, contactDisplayName, message);
			break;
		}
		Intent intent = new Intent(context, HospitalMainUI.class);
		// NEW_TASK is required because the activity is started from a notification tap rather than
		// from another activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras; FLAG_IMMUTABLE keeps the intent from being altered by whoever sends it.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = NotificationUtil.buildNotification(context, R.drawable.ic_launcher,
				Notification.DEFAULT_ALL, null, false, text, context.getString(R.string.app_name), text, null, pi);
		getManager().notify(NOTIFICATION_ID, notification);
	}
}
