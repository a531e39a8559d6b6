/*
 * Collects a phone number for login, checks it with the server and, when the server reports it as
 * registered, moves on to the password screen. The right bar button trims, formats and validates
 * the input with CheckUtil, keeps the result in mCheckedPhone and calls SLDService.
 * mRegisterCallback turns the reply into a message for mHandler, which closes the loading dialog
 * and then either shows a toast or starts SetPasswordUI with mCheckedPhone. The text watcher and
 * touch listener together give the field a clear icon on its right edge that empties it when
 * tapped. A broadcast of the activity-closed action finishes this screen.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rentarix.whapp.R;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.CheckUtil;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;

/**
 * 设置登录手机号码
 */
public class SetPhoneUI extends SLDBaseActivity {

	private BarCenterTitle mBarCenter;
	/**
	 * Horizontal padding of 15dp in pixels, applied when the clear icon is shown.
	 */
	private int mP15;
	// 手机文本输入框
	private EditText mPhoneText;
	// The formatted number that passed checkMDN and was sent to the server
	private String mCheckedPhone;
	/**
	 * Left phone icon and right clear icon, loaded in initview and reused by the text watcher on
	 * each edit.
	 */
	private static Drawable mIconSearchClear,mIconPhone;

	@Override
	protected int setLayoutResourseID() {
		return R.layout.setphone_activity;
	}

	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mP15 = (int) getResources().getDimension(R.dimen.dp_15);

		mBarCenter = new BarCenterTitle();
		mBarCenter.setRightEnable(true);
		mBarCenter.setRightTxt(getString(R.string.app_next_step));
	    mBarCenter.setClose(true);
		mBarCenter.setTitle(R.string.app_write_phonenum);

		mBarCenter.setOnClickLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the right bar text reacts; other bar clicks do nothing here.
				if (R.id.tv_right == v.getId()) {
					// 下一步注册 ：
					hideSoftKeyboard();
					// Reads the raw field; the formatted value below is what
					// handleAuthCodeReceiver later forwards.
					String phoneNumber = mPhoneText.getText().toString()
							.trim();
					if (TextUtils.isEmpty(phoneNumber)) {
						ToastUtil.showMessage("你输入的不是一个有效的手机号码");
						return;
					}
					// checkMDN runs on the formatted value, so the number stored and sent is the
					// formatted one, not the raw text.
					phoneNumber = CheckUtil.formatMobileNumber(phoneNumber);
					boolean checkMDN = CheckUtil.checkMDN(phoneNumber, true);
					if (checkMDN) {
						isRegister(phoneNumber);
					} else {
						ToastUtil.showMessage("你输入的不是一个有效的手机号码");
					}
				}
			}

		});
		showActionbar(true);
		initview();
		// Lets another screen close this one by broadcasting the action handled in handleReceiver.
		registerReceiver(new String[]{"com.hisun.rentarix.action_activity_closed"});
	}

	@Override
	public void handleReceiver(Intent intent) {
		if ("com.hisun.rentarix.action_activity_closed".equals(intent.getAction())) {
			finish();
		}
	}

	private void initview() {
		mPhoneText = (EditText) findViewById(R.id.phoneText);
		mPhoneText.requestFocus();
		addTextChangeListener();
		
		Resources res = getResources();
		mIconSearchClear = res.getDrawable(R.drawable.search_clear);

		mIconPhone = res.getDrawable(R.drawable.login_phone);
	}


	

	private final int WHAT_CAN_REGISTER = 0;
	private final int WHAT_CANOT_REGISTER = 1;
	private final int WHAT_ERROR = 2;

	/**
	 * Every message closes the loading dialog first; WHAT_ERROR has no case of its own and only
	 * does that.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closedLoadingDialog();
			switch (msg.what) {
			case WHAT_CAN_REGISTER:
				ToastUtil.showMessage("用户还未注册，请先注册");
				break;
			case WHAT_CANOT_REGISTER:
				handleAuthCodeReceiver();
				break;
			default:
				break;
			}
		}

	};
	private SLDUICallback mRegisterCallback = new SLDUICallback() {
		@Override
		public void onResponse(SLDResponse response) {
			if (response != null && response.getData() != null) {
				String json = (String) response.getData();
				String isRegister = SCParser.parseBodyResult(json);
				// A body result of "1" is the case that goes on to the password screen; any other
				// value, including null, shows the not-registered toast.
				if ("1".equals(isRegister)) {
					// 已经注册
					mHandler.sendEmptyMessage(WHAT_CANOT_REGISTER);
				} else {
					mHandler.sendEmptyMessage(WHAT_CAN_REGISTER);
				}
			}
		}

		@Override
		public void onException(String e) {
			mHandler.sendEmptyMessage(WHAT_ERROR);
			ToastUtil.showMessage(e.toString());
		}
	};

	private void addTextChangeListener() {
		mPhoneText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows only the phone icon; non-empty text adds the clear icon on the
				// right and sets 15dp side padding.
				if (TextUtils.isEmpty(s)) {
					mPhoneText.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, null, null);
				} else {
					mPhoneText.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, mIconSearchClear, null);
					mPhoneText.setPadding(mP15, 0, mP15, 0);
				}
			}
		});

		mPhoneText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				    int curX = (int) event.getX();
				    // A release within 38 pixels of the right edge counts as a tap on the clear
				    // icon, e.g. on a 400px wide field any x above 362; it acts only when there is
				    // text to clear.
				    if (curX > (v.getWidth() - 38) && !TextUtils.isEmpty(mPhoneText.getText())) {
				      mPhoneText.setText("");
				      // The release is passed to the field while its input type is TYPE_NULL, then
				      // the saved type is restored; returning true consumes the event.
				      final int inputType = mPhoneText.getInputType();
				      mPhoneText.setInputType(InputType.TYPE_NULL);
				      mPhoneText.onTouchEvent(event);
				      mPhoneText.setInputType(inputType);
				      result = true;
				    }
				    break;
				  default:
				    break;
				}
				return result;
			}
		});
	}
	

	private void isRegister(String phoneNumber) {
		// Saved before the request so the success path forwards exactly the number that was
		// checked.
		mCheckedPhone = phoneNumber;
		showLoadingDialog();
		// 去服务器验证手机号码是否已经被注册
		SLDService.getInstance().isRegister(phoneNumber, mRegisterCallback);
	}

	/**
	 * 跳转到设置密码页面
	 */
	protected void handleAuthCodeReceiver() {
		Intent intent = new Intent(SetPhoneUI.this, SetPasswordUI.class);
		// The full number carries a fixed "+86 " prefix followed by the checked, formatted number.
		intent.putExtra("extra_full_phone", "+86 "+mCheckedPhone);
		intent.putExtra("extra_phone", mCheckedPhone);
		intent.putExtra("extra_register_type", 1);
		startActivity(intent);
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	@Override
	protected View setCustomeActionbar() {
		return mBarCenter.getBarView();
	}
}
