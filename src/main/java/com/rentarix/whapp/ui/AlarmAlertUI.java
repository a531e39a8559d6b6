/*
 * Handles a medication alarm when it fires. It wakes the screen over the lock screen and matches
 * the intent's "time" extra against the first field of each stored plan's comma-separated time
 * string. Each matching plan is written back one day later with its count decremented, and the
 * alarm is re-armed or closed through AlarmHelper. If a matched plan is "on" with a non-negative
 * count, it loops the default alarm sound, vibrates and shows a dialog listing the medicine names.
 * Otherwise it closes the alarm and finishes.
 */
package com.rentarix.whapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.MedicationsPlanInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.AlarmHelper;
import com.rentarix.whapp.util.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlarmAlertUI extends Activity {

	private Vibrator mVibrator;
	private MediaPlayer mMediaPlayer;
	/**
	 * Message 0 is the auto-dismiss path; each resource is null-checked because sound, vibration
	 * and dialog exist only when a reminder was shown.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mVibrator != null) {
					mVibrator.cancel();
				}
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
				}
				if (mAlertDialog != null) {
					mAlertDialog.cancel();
				}
				finish();
				break;

			default:
				break;
			}
		}
	};

	private AlertDialog mAlertDialog;
	private AlarmHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window mWin = getWindow();
		mWin.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		mWin.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent mIntent = getIntent();
		if (mIntent == null) {
			finish();
		}
		// Closes the alert after 60,000 ms (one minute) even if the user never taps the button.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 60000);

		long mTime = mIntent.getLongExtra("time", 0);
		// Next day's trigger time: a time of 1,000,000 gives 1,000,000 + 86,400,000 = 87,400,000.
		long mNewTime = 24 * 60 * 60 * 1000 + mTime;
		int mId = mIntent.getIntExtra("_id", 0);

		mHelper = new AlarmHelper(this);

		List<MedicationsPlanInfo> mPlanList = SQLManager.getInstance().queryMedicationsInfo();
		List<String> mStringList = new ArrayList<String>();
		boolean rescheduled = false;
		for (int i = 0; i < mPlanList.size(); i++) {
			// The plan's time string holds three comma-separated fields: field 0 is the trigger
			// time matched here, field 2 is the remaining count, and the rewrite below puts the
			// alarm id in field 1.
			long flag = Long.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[0]);
			int mInterval;
			if (flag == mIntent.getLongExtra("time", 0)) {
				if ("on".equals(mPlanList.get(i).getOpenClose()) && Integer.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[2]) >= 0) {
					mStringList.add(mPlanList.get(i).getMedicineName().split(",")[0]);
				}
				mInterval = Integer.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[2]);
				// Finds the row by its current "time,field1,count" string and replaces it with
				// "nextTime,id,count-1"; for example, "T,5,2" becomes "T+86400000,5,1".
				SQLManager.getInstance().updateMedicationsPlanTime(
						"" + mTime + "," + mPlanList.get(i).getTimeInMillis().split(",")[1] + "," + mInterval, mNewTime + "," + mId + "," + --mInterval);
				// The alarm is rescheduled while the decremented count is -1 or more.
				if (mInterval >= -1) {
					mHelper.openAlarm(mId, mNewTime, mInterval);
					rescheduled = true;
				}
			}
		}
		// A shared alarm is closed only when no plan at this time was rescheduled.
		if (!rescheduled) {
			mHelper.closeAlarm(mId, mTime, 0);
		}

		// An empty result means no matching plan was on with a non-negative count, which leads to
		// the silent branch.
		String content = DateUtil.listToString(mStringList);
		if (!"".equals(content)) {
			mMediaPlayer = new MediaPlayer();
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			try {
				mMediaPlayer.setLooping(true);
				mMediaPlayer.setDataSource(this, alert);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 获取系统震动服务
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			long[] pattern = { 800, 400, 800, 400 }; // OFF/ON/OFF/ON...
			// Repeat index 2 loops the last off/on pair, 800 ms off and 400 ms on, until cancel is
			// called.
			mVibrator.vibrate(pattern, 2);

			// AlertDialog
			mAlertDialog = new AlertDialog.Builder(this).create();
			// 先显示
			mAlertDialog.show();
			// 再设置样式
			Window mWindow = mAlertDialog.getWindow();
			// The custom layout replaces the dialog's default content, so the views below are
			// looked up through this window.
			mWindow.setContentView(R.layout.activity_medication_remind_alarmalert);

			TextView tv_title = (TextView) mWindow
					.findViewById(R.id.tv_dialog_title);
			tv_title.setText("该吃药了");

			ScrollView mScrollView = (ScrollView) mWindow
					.findViewById(R.id.scrollview);
			mScrollView.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
			mScrollView.setHorizontalFadingEdgeEnabled(false);// 取消水平渐变边框
			mScrollView.setFadingEdgeLength(0);// 设置渐变边框宽度

			RelativeLayout mRelativeLayout = (RelativeLayout) mScrollView
					.getChildAt(0);

			TextView mTextView = (TextView) mRelativeLayout.getChildAt(0);
			mTextView.setText(content);

			TextView mPosTv = (TextView) mWindow
					.findViewById(R.id.dialog_tv_ok);
			mPosTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mVibrator.cancel();
					mMediaPlayer.stop();
					mAlertDialog.cancel();
					finish();
				}
			});
			// Touches outside do not dismiss the dialog; it closes only through the button, the
			// one-minute timer or activity teardown.
			mAlertDialog.setCanceledOnTouchOutside(false);
		} else {
			// Nothing to remind: the next-day alarm is closed and the activity ends with no sound
			// or dialog.
			mHelper.closeAlarm(mId, mNewTime, 0);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops whatever onCreate started, covering exits other than the button or the timer.
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
		}
	}
}
