/*
 * Builds, but does not post, Notification objects: a general message notice and a download notice
 * for app updates. Each uses Notification.Builder above API 11 and fills the legacy public fields
 * otherwise.
 */
package com.rentarix.whapp.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.rentarix.whapp.R;

public class NotificationUtil {
	public static final String TAG = LogUtil.getLogUtilsTag(Notification.class);

	/**
	 * 构建一个notify
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Notification buildNotification(Context context, int largeIcon,
			int defaultSet, String customSound, boolean vibrateOnly, String tickerText,
			String contentTitle, String contentText, Bitmap bit, PendingIntent pendingIntent) {
		Notification notification = null;

		// The strict > means API 11 itself takes the legacy branch.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(context);
			// 设置消息灯颜色
			builder.setLights(0xFF00ff00, 300, 1000)
					// 小图标
					.setSmallIcon(largeIcon)
					// 系统状态栏显示的信息，即ticker
					.setTicker(tickerText)
					// 标题
					.setContentTitle(contentTitle)
					// 内容
					.setContentText(contentText)
					// 设置意图intent
					.setContentIntent(pendingIntent);
			// 如果只有震动
			if (vibrateOnly) {
				// Masking keeps only the vibrate bit, if present. DEFAULT_ALL (-1) becomes
				// DEFAULT_VIBRATE, while DEFAULT_SOUND alone becomes 0, dropping both sound and
				// vibration.
				defaultSet = defaultSet & Notification.DEFAULT_VIBRATE;
			}
			LogUtil.d(TAG, "defaults flag " + defaultSet);
			// 提示声音和震动
			builder.setDefaults(defaultSet);
			// 图片的对象
			if (bit != null) {
				// Without a bitmap no large icon is set; the largeIcon argument is used only as
				// the small icon.
				builder.setLargeIcon(bit);
			}
			notification = builder.getNotification();

		} else {
			notification = new Notification();
			notification.ledARGB = 0xFF00ff00;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			// FLAG_SHOW_LIGHTS is what makes the legacy LED colour and timing (green, 300ms on,
			// 1000ms off) take effect.
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.icon = largeIcon;
			notification.tickerText = tickerText;

			LogUtil.d(TAG, "defaults flag " + defaultSet);
			// Same vibrate-only masking as the builder branch; this branch never uses the bitmap.
			notification.defaults = vibrateOnly ? defaultSet & Notification.DEFAULT_VIBRATE
					: defaultSet;
			notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
		}

		return notification;
	}

	/**
	 * 构建一个notify
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Notification showAppUpdater(Context context, String contentText, PendingIntent pendingIntent) {
		Notification notification = null;
		// Only the default light is requested, so the update notice makes no default sound or
		// vibration.
		final int defaultSet = Notification.DEFAULT_LIGHTS;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(context);
			builder
					// 小图标
					.setSmallIcon(android.R.drawable.stat_sys_download)
					// 标题
					.setContentTitle(context.getString(R.string.app_download_update_package))
					// 内容
					.setContentText(contentText)
					// 设置意图intent
					.setContentIntent(pendingIntent);
			// 提示灯
			builder.setDefaults(defaultSet);

			notification = builder.getNotification();

		} else {
			notification = new Notification();
			notification.defaults = defaultSet;
			notification.icon = android.R.drawable.stat_sys_download;
			notification.setLatestEventInfo(context, context.getString(R.string.app_download_update_package), contentText, pendingIntent);
		}

		return notification;
	}
}
