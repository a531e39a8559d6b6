/*
 * Reacts to every change reported for the observed content by reading the newest inbox SMS. The
 * first 4-to-6-digit code found in it is passed to the listener. Registering and unregistering the
 * observer is left to the caller.
 */
package com.rentarix.whapp.pluge.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收到的短信，读出其中的验证码交给OnAuthCodeListener
 */
public class AuthCodeContentObserver extends ContentObserver {

	public interface OnAuthCodeListener {
		void onAuthCode(String authCode);
	}

	/**
	 * Matches a run of 4 to 6 digits that does not touch other digits. In "code 482913 valid 5
	 * min" it yields 482913, while a 7-digit run never matches.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Context mContext;
	private OnAuthCodeListener mListener;

	public AuthCodeContentObserver(Context context, Handler handler, OnAuthCodeListener listener) {
		super(handler);
		mContext = context;
		mListener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		// A query failure, such as a missing SMS read permission, is only printed; the cursor is
		// closed in every case.
		try {
			// 只读最新的一条收件箱短信
			cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher m = CODE.matcher(body);
					// Only the first match is reported, and a body without a code is ignored.
					if (m.find() && mListener != null) {
						mListener.onAuthCode(m.group(1));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
