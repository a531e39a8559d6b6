/*
 * Forwards the alarm broadcast's extras unchanged to AlarmAlertUI.
 */
package com.rentarix.whapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentarix.whapp.ui.AlarmAlertUI;

/**
 * 用药闹铃到点: 带着闹铃的 _id, time, interval 打开提醒界面
 */
public class CallAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alert = new Intent(context, AlarmAlertUI.class);
		alert.putExtras(intent);
		// A receiver's context is not an activity, so starting one needs NEW_TASK.
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alert);
	}
}
