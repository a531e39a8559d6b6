/*
 * Works as a splash screen that sends the user to the main screen or to login, using a Handler
 * whose messages are 0 for main and 1 for login. A user who is not logged in, or whose stored
 * account has no phone, is sent to login after a 3-second delay. Otherwise the cloud-messaging SDK
 * is registered and the account is queried from the server. A parsed user record is saved and
 * leads to the main screen, while any missing data, error code or parse failure leads to login.
 * The back key is swallowed while this waits.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.SCParser;

/**
 * 欢迎页面 </br>
 * 
 * 1.判断登陆 </br>
 * 2.未登陆跳转登陆页面 </br>
 * 3.已登陆则同步账号信息后跳转主页面 </br>
 */
@SuppressLint("HandlerLeak")
public class WelcomeUI extends Activity {
	private ConsultInfo mAccount;
	
	/**
	 * Both messages finish this activity after starting the next one, so whichever message arrives
	 * first decides the path.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(WelcomeUI.this, HospitalMainUI.class);
				intent.putExtra("login", "loginAct");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			case 1:
				CCPAppManager.startLoginUI(WelcomeUI.this);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		// 如果已登陆，则同步用户信息
		handleEvent();
	}

	private void checkSDKRegister(){
		/* 注册云通讯 */
		if (!RLVoiceHelper.getInstance().isOnline()) {
			RLVoiceHelper.getInstance().registerCCP();
		}
	}
	
	private void handleEvent(){
		if(LoginStateUtil.wasLogin()){		
			syncUserInfo();
		}else{
			// The 3000 ms delay keeps the welcome layout visible before the login screen opens.
			mHandler.sendEmptyMessageDelayed(1, 3000);
		}
	}
	
	private void syncUserInfo(){
		// 1 获取当前账号
		mAccount = Global.consultUserInfo();
		// An account without a phone cannot be queried, so it is treated the same as being logged
		// out.
		if(mAccount == null || TextUtils.isEmpty(mAccount.getPhone())){
			mHandler.sendEmptyMessageDelayed(1, 3000);
		}else{
			// 2 注册云通讯
			checkSDKRegister();
			// 3 同步账号信息
		    SLDService.getInstance().doQueryMe(mAccount.getPhone(),null,
		            new SLDUICallback() {
						
						@Override
						public void onResponse(SLDResponse sr) {
							String hasUser = null;
							String json = null;
							if (sr == null || sr.getData() == null) {
								// The string "1" is parsed into message 1, which opens the login
								// screen.
								hasUser = "1";// 未登陆
								mHandler.sendEmptyMessage(Integer.parseInt(hasUser));
							} else {
								json = (String) sr.getData();
								String errorCode = SCParser.parseErrorCode(json);
								// An empty error code means the query succeeded.
								if (TextUtils.isEmpty(errorCode)) {
									ConsultInfo mConsultInfo = SCParser.parseUserInfo(json);
									if (mConsultInfo != null) {
										// The user record is stored before the main screen opens.
										SQLManager.getInstance().insterTableAfterAuth(mConsultInfo);
										// When the record has no userId, a local user record is
										// inserted for this phone under the display name "用户".
										if (TextUtils.isEmpty(mConsultInfo.getUserId())) {
											// 没有userId时为当前用户插入一条云通讯的userinfo记录
									        SLDService.insertUserInfo(mAccount.getPhone(),"用户",null);
										}
										mHandler.sendEmptyMessage(0);
									} else {
										hasUser = "1";// 未登陆
										mHandler.sendEmptyMessage(Integer.parseInt(hasUser));
									}
								} else {
									hasUser = "1";// 未登陆
									mHandler.sendEmptyMessage(Integer.parseInt(hasUser));
								}
							}

						}
			
						@Override
						public void onException(String msg) {
							// 未登陆: onResponse(null) follows and opens LoginUI
						}

					});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Returning true consumes back, so the splash cannot be closed before the Handler moves
		// on.
		if (KeyEvent.KEYCODE_BACK==keyCode) {
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
