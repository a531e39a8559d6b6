/*
 * Runs the SMS verification step of phone registration. It requests a code as soon as the screen
 * opens, counts down before a resend is allowed, fills the code field from incoming SMS, and
 * checks the typed code with the server. Server callbacks only post messages: mHandler handles
 * send, check and countdown results, and mUserHandler handles the steps after authentication. With
 * register type 0 a valid code starts the auth request, whose reply reaches onUpdateUI; the user
 * record is then inserted, user info is queried and stored, and the main screen opens. Other types
 * pass phone and code on to SetPassWordTwoUI instead.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.model.AuthCodeContentObserver;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.service.ContactService;
import com.rentarix.whapp.pluge.ui.CASActivity;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for entering the SMS code; it relies on inherited hooks for the action bar, loading
 * dialog, broadcast registration and onUpdateUI, and receives codes read from incoming SMS through
 * onAuthCode.
 */
@SuppressLint("ResourceAsColor")
public class SetPasswordUI extends CASActivity  implements
		AuthCodeContentObserver.OnAuthCodeListener {

	private Button mNextBtn;
	
	private EditText mAuthcodeText;
	
	private TextView mGetCodeText;
	
	private String mPassword,mAuthSmsCode;//验证要用到的验证码
	
	/**
	 * Both handlers are built in the constructor, so they run on the thread that creates the
	 * activity; callbacks post here instead of touching views themselves.
	 */
	private Handler mHandler;
	private Handler mUserHandler;

	/**
	 * Length of the resend countdown in seconds; mTime holds the seconds still left and is reset
	 * to this value each time a code is requested.
	 */
	private int mTimeLimit=60;
	private long mTime=0;
	private Timer mTimer;
	public class CountTimerTask extends TimerTask {
		@Override
		public void run() {
					
					// Runs on the Timer's own thread, so it only posts a tick and leaves the
					// decrement and the view update to mHandler.
					mHandler.sendEmptyMessage(WHAT_UPDATE_VIEW);
		}
	}	
	
	private String mLongMobile;
	private String mShortMobile;

	private AuthCodeContentObserver mContentObserver;
	
	private BarCenterTitle mBar;
	
	private int mLoginType;
	
	/**
	 * Message codes for mHandler only; mUserHandler uses bare 0 (failure toast), 1 (close flow and
	 * open the main screen) and 2 (query user info).
	 */
	private final int WHAT_SEND_SUCCESS= 0;
	private final int WHAT_ERROR= 1;
	private final int WHAT_UPDATE_VIEW= 2;
	private final int WHAT_CHECK_SUCCESS= 3;
	
	public SetPasswordUI() {
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Object obj=msg.obj;
				switch (msg.what) {
				case WHAT_SEND_SUCCESS:
					ToastUtil.showMessage("已发送验证码，请注意接收短信");
					break;
				case WHAT_ERROR:
					closedLoadingDialog();
					if(obj!=null){
						
						String error= (String) obj;
						ToastUtil.showMessage(""+error);
					}
					break;
				case WHAT_UPDATE_VIEW:
					if(mTime>0){
						mTime--;
						// The plural form is chosen by the seconds left, and the same number fills
						// the text.
						int resId=R.plurals.mobileverify_send_code_tip;
						mGetCodeText.setText(getResources().getQuantityString(resId,
								(int)mTime, (int)mTime));
						mGetCodeText.setBackgroundColor(Color.WHITE);
					}else{
						mGetCodeText.setEnabled(true);
						mGetCodeText.setText("获取验证码");
						mGetCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
						cancleTimer();
					}
					break;
				case WHAT_CHECK_SUCCESS:
					if(obj!=null){
						String code=(String) obj;
						// The check reply's body result is a status: "1" valid, "2" expired, "3"
						// invalid; any other value only closes the dialog below.
						if("1".equals(code)){
							if(mLoginType==0){
								handleAuthRequest();
								// the loading dialog stays open while the auth request runs
								break;
							}else{
								//跳转到完善信息页面
								Intent infoIntent=new Intent(SetPasswordUI.this, SetPassWordTwoUI.class);
								infoIntent.putExtra("extra_phone", mShortMobile);
								infoIntent.putExtra("extra_verify_code", mAuthSmsCode);
								infoIntent.putExtra("extra_register_type", mLoginType);
								startActivity(infoIntent);
							}
						}else if("2".equals(code)){
							ToastUtil.showMessage("验证码已过期");
						}else if("3".equals(code)){
							ToastUtil.showMessage("无效验证码");
						}
						// Reached for every status except a valid code with type 0, including
						// right after SetPassWordTwoUI is started.
						closedLoadingDialog();
					}
					break;
				}
			}
		};
		
		mUserHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Object obj=msg.obj;
				switch (msg.what) {
				case 0:
					closedLoadingDialog();
					if(msg.obj!=null){
						
						String error= (String) obj;
						ToastUtil.showMessage(""+error);
					}
					break;
				case 1:
					// Every screen registered for this action closes, this one too through
					// handleReceiver, before the main screen opens.
					sendBroadcast(new Intent("com.hisun.rentarix.action_activity_closed"));
					Intent intent=new Intent(SetPasswordUI.this,HospitalMainUI.class);
					intent.putExtra("login", "loginAct");
					startActivity(intent);
					finish();
					break;
				case 2:
					//更新用户信息
					queryUserInfo();
					break;
				}
			}
		};
	}
	
	@Override
	protected View setCustomeActionbar() {
		return mBar.getBarView();
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.setcode_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is built here and handed out by setCustomeActionbar.
		mBar=new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle(R.string.regist_mobile_sms_code);
		showActionbar(true);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		
		// Extras: full and short phone, the password passed on to the auth request, and the
		// register type, which defaults to 0.
		mLongMobile = getIntent().getExtras().getString("extra_full_phone");
		mShortMobile = intent.getExtras().getString(
				"extra_phone");
		mPassword=intent.getStringExtra("extra_password");
		mLoginType=intent.getIntExtra("extra_register_type", 0);
		// Both phone forms are required; the short one is sent to the service and is the fallback
		// user id after authentication, as in LoginUI.
		if (TextUtils.isEmpty(mLongMobile) || TextUtils.isEmpty(mShortMobile)) {
			finish();
			return;
		}
		 
		initview();
		// The same action is sent on final success, so the whole registration flow closes
		// together.
		registerReceiver(new String[] { "com.hisun.rentarix.action_activity_closed" });
	}

	@Override
	public void handleReceiver(Intent intent) {
		if ("com.hisun.rentarix.action_activity_closed".equals(intent.getAction())) {
			finish();
		}
	}
	
	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}

	private void initview() {
		
		mAuthcodeText=(EditText) findViewById(R.id.authcodeText);
		mGetCodeText=(TextView) findViewById(R.id.getCodeBtn);
		mNextBtn=(Button) findViewById(R.id.next_btn);
		// The field is still empty here; the code is read again when Next is pressed.
		mAuthSmsCode = mAuthcodeText.getText().toString();
		// Keeps only digits in the code field, for typed, pasted and auto-filled text alike.
		InputFilter[] filters = {new MobileInputFilter()};
		int resId=R.plurals.mobileverify_send_code_tip;
		mGetCodeText.setText(getResources().getQuantityString(resId,
				mTimeLimit, mTimeLimit));
		mAuthcodeText.setFilters(filters);
		
		mAuthcodeText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mAuthcodeText.getText() != null && mAuthcodeText.getText().toString().length() > 0){
					mNextBtn.setTextColor(getResources().getColor(R.color.white));
					mNextBtn.setEnabled(true);
				}else{
					mNextBtn.setTextColor(getResources().getColor(R.color.black));
					mNextBtn.setEnabled(false);
				}
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				hideSoftKeyboard();
				
				mAuthSmsCode = mAuthcodeText.getText().toString();

				if (TextUtils.isEmpty(mAuthSmsCode)) {
					ToastUtil.showMessage("验证码不能为空");
				} else {
					showLoadingDialog();
					checkSMSCode();
				}
			}
		});
		// Next starts disabled and is enabled by the watcher once the field has text.
		mNextBtn.setEnabled(false);
		mNextBtn.setTextColor(getResources().getColor(R.color.white));
		mGetCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until the countdown reaches zero; a failed send does not
				// re-enable it early.
				mGetCodeText.setEnabled(false);
				getSMSCode();
			}
		});
		// Disabled because getSMSCode below sends the first code at once.
		mGetCodeText.setEnabled(false);
		mContentObserver = new AuthCodeContentObserver(SetPasswordUI.this, 
				new Handler(), SetPasswordUI.this);
				// Watches the SMS provider and all its child URIs; codes found arrive in
				// onAuthCode via the Handler created here on the UI thread.
				getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, mContentObserver);
		getSMSCode();
	}
	
	private SLDUICallback mSMSCodeCallback=new SLDUICallback() {
		
		@Override
		public void onResponse(SLDResponse response) {
			// A null response or null data is dropped silently. An empty error code means success;
			// otherwise the error code string itself becomes the toast.
			if(response != null && response.getData() != null){
				String json = (String) response.getData();
				String code = SCParser.parseErrorCode(json);
				String result= SCParser.parseBodyResult(json);
				if(TextUtils.isEmpty(code)){
					sendMessage(WHAT_SEND_SUCCESS,result);
				}else{
					sendMessage(WHAT_ERROR,code);
				}
			}
			
		}
		
		@Override
		public void onException(String desc) {
			sendMessage(WHAT_ERROR, desc);
			
		}
	};
	
	private SLDUICallback mCheckCodeCallback=new SLDUICallback() {
		
		@Override
		public void onResponse(SLDResponse response) {
			if(response != null && response.getData() != null){
				String json = (String) response.getData();
				String code = SCParser.parseErrorCode(json);
				String result=SCParser.parseBodyResult(json);
				// An error here reaches WHAT_ERROR, which also closes the loading dialog opened by
				// the Next button.
				if(TextUtils.isEmpty(code)){
					sendMessage(WHAT_CHECK_SUCCESS,result);
				}else{
					sendMessage(WHAT_ERROR,code);
				}
			}
			
		}
		
		@Override
		public void onException(String desc) {
			sendMessage(WHAT_ERROR, desc);
			
		}
	};
	
	private void getSMSCode() {
		// The countdown restarts before the request so resending stays blocked while it runs; the
		// type goes as text, for example 0 becomes "0".
		initTimer();
		SLDService.getInstance().sendInviteCode(mShortMobile, mLoginType+"", mSMSCodeCallback);
	}
	
	private void checkSMSCode() {
		 SLDService.getInstance().checkSMSCode(mShortMobile,mAuthSmsCode,mCheckCodeCallback);
	}

	/**
	 * The two sendMessage overloads differ only in argument order: (int, String) goes to mHandler,
	 * (String, int) to mUserHandler, so swapping the arguments sends the message to the other
	 * handler.
	 */
	private void sendMessage(int what,String obj){
		Message message=mHandler.obtainMessage(what);
		message.obj=obj;
		mHandler.sendMessage(message);
	}
	
	protected void handleAuthRequest() {
	       hideSoftKeyboard();

	       // The reply to this request is delivered to onUpdateUI.
	       ContactService.getInstance().handleRegisterVerify(this,mShortMobile, mAuthSmsCode, mPassword,mLoginType);
	}
	
	private void initTimer() {
		// 先取消之前的定时器，计时重新开始
		cancleTimer();
		mTimer = new Timer();
		// Trace with 60: the first tick after 1 s shows 59, the sixtieth shows 0, and the
		// sixty-first re-enables the button and cancels the timer, about 61 s after the request.
		mTime = mTimeLimit;
		CountTimerTask countTimerTask = new CountTimerTask();
		mTimer.schedule(countTimerTask, 1000, 1000);
	}
	
	private void cancleTimer(){
		if(mTimer != null){
			mTimer.cancel();
			// Nulling the field lets initTimer, the final tick and onDestroy all call this without
			// harm.
			mTimer = null;
		}
	}

	@Override
	public void onAuthCode(String authCode) {
		mAuthSmsCode = authCode;
		// setText fires the TextWatcher, so an auto-filled code also enables Next; the cursor then
		// moves to the end.
		mAuthcodeText.setText(mAuthSmsCode);
		mAuthcodeText.setSelection(mAuthcodeText.getText().toString().length());
	}
	
    public static class MobileInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Replaces the inserted text with the digits of source, for example "12a3" becomes
            // "123" and "abc" inserts nothing.
            return filterChar(source);
        }
    }
    
    /**
     * Scans every character and keeps only '0' to '9'; an empty source gives an empty string.
     */
    public static CharSequence filterChar(CharSequence source) {
        StringBuffer buffer = new StringBuffer();
        // 过滤字符，只取数字
        for (int i = 0; i < source.length(); i++) {
            char tempChar = source.charAt(i);
            if (('0' <= tempChar && tempChar <= '9')) {
                buffer.append(tempChar);
            }
        }
        return buffer.toString();
    }
    
    @Override
    protected void onUpdateUI(Document doc) throws Exception {
        ClientAuthInfo loginInfo = null;
        if (doc.getRequestKey() == "101011") {
            loginInfo = (ClientAuthInfo) doc;
            // An empty user id from the auth reply is replaced by the phone number before the
            // user switch and save.
            if(TextUtils.isEmpty(loginInfo.getUserid())) {
                loginInfo.setUserid(mShortMobile);
            }
            // Order matters: the user switch check, saving the auth data, activation and login
            // state all use the user id, so the phone fallback above must come first.
            CCPAppManager.checkChangeUserForLogin(loginInfo.getUserid());
            SQLManager.getInstance().saveTableAfterAuth(loginInfo);
            CCPAppManager.handleActiveAction(this, loginInfo);
            LoginStateUtil.login();
			//记住最后登录手机号码
			LoginStateUtil.writePhone(mShortMobile);
			// The dialog stays open until mUserHandler gets 0, which closes it, or 1, which
			// finishes the screen.
			showLoadingDialog();
            SLDService.insertUserInfo(mShortMobile , "用户",new SLDUICallback() {
				
				@Override
				public void onResponse(SLDResponse response) {
					if(response != null && response.getData() != null){
						String json = (String) response.getData();
						String result=SCParser.parseBodyResult(json);
						// Result "1" means the server saved the record; only then are the user
						// details fetched.
						if("1".equals(result)){
							//更新用户信息
							sendMessage("",2);
						}else{
							sendMessage("注册失败，原因：后台保存数据异常",0);
						}
					}else{
					sendMessage("注册失败，原因：服务器获取数据失败",0);
					}
				}
				
				@Override
				public void onException(String desc) {
					// onResponse(null) follows and shows the failure
				}
			});
        }
    }	
    
    private void queryUserInfo() {
		SLDService.getInstance().doQueryMe(mShortMobile,null,  new SLDUICallback() {
			
			@Override
			public void onResponse(SLDResponse response) {
					if(response != null && response.getData() != null){
					String json = (String) response.getData();
					String code=SCParser.parseErrorCode(json);
					if(TextUtils.isEmpty(code)){
						// The parsed info is saved locally; if its user id is empty the insert is
						// retried without a callback, and the flow still goes on to the main
						// screen.
						ConsultInfo mConsultInfo = SCParser.parseUserInfo(json);
						if (mConsultInfo != null) {
							SQLManager.getInstance().insterTableAfterAuth(mConsultInfo);
							if(TextUtils.isEmpty(mConsultInfo.getUserId())){
								SLDService.insertUserInfo(mShortMobile, "用户", null);
							}
							sendMessage("",1);
						}else{
							// The raw reply is appended so the toast shows what could not be
							// parsed.
							sendMessage("注册成功，帐户数据解析失败,原因："+json,0);
						}
					}else{
						sendMessage("注册成功，帐户数据同步失败,原因:"+code,0);
					}
						
					}else{
						sendMessage("注册成功，帐户数据获取失败",0);
					}
			}
			
			@Override
			public void onException(String desc) {
				// onResponse(null) follows and shows the failure
			}
		});
    }

	private void sendMessage(String obj,int what){
		Message message=mUserHandler.obtainMessage(what);
		message.obj=obj;
		mUserHandler.sendMessage(message);
	}   
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks and unregisters the SMS observer so neither reaches this finished
		// screen.
		cancleTimer();
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
			mContentObserver = null;
		}
	}

}
