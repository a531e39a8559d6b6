/*
 * Drives the sign-in screen: two input fields whose watchers toggle a clear icon and the login
 * button, and a login chain of asynchronous steps that ends on the main screen. doLogin formats
 * and checks the number, then either shows an identity prompt (password equals the last six
 * digits) or calls doRegisterVerify. A successful verification arrives in onUpdateUI, which stores
 * the auth data and calls getUserInfo. That query's callback and onError both post to mHandler,
 * which closes the progress dialog and then either saves the credentials and opens HospitalMainUI
 * or shows a toast. mMobileNumber and mClientPass carry the values across all these steps.
 */
package com.rentarix.whapp.ui;

import android.content.DialogInterface;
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
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.service.ContactService;
import com.rentarix.whapp.pluge.ui.CASActivity;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.CheckUtil;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.view.CustomProgressDialog;

import java.net.SocketTimeoutException;

/***
 * 登入界面
 */
public class LoginUI extends CASActivity implements TextView.OnEditorActionListener {
	/**
	 * Vertical padding in pixels, read from dp_11 in onCreate and applied to the top and bottom of
	 * a field whenever its clear icon is shown.
	 */
	private int mP11 = 0;// 单位登录框距左侧的间距
	/**
	 * Horizontal padding in pixels, read from dp_18 in onCreate and applied to the left and right
	 * of a field whenever its clear icon is shown.
	 */
	private int mP18 = 0;// 单位登录框距左侧的间距
	private EditText mAccountEdt, mPasswordEdt;// 账号和密码输入框
	private Button mLodinBtn, mRegisterBtn;// 登入和注册按钮
	private TextView mForgotPwd;// 忘记密码
	/**
	 * Static, so shared by every instance; loaded in initView after the watchers are attached,
	 * which works because the watchers first read them on a text change, at the earliest in
	 * onResume.
	 */
	private static Drawable mIconSearchClear;// 清除图标
	private static Drawable mIconPhone;// 手机图标
	private static Drawable mPassword;// 密码图标
	/**
	 * Set by doLogin from the trimmed password field, written to login state on success, and
	 * cleared by the identity dialog's cancel button.
	 */
	private String mClientPass;// 登入密码
	private String mMobileNumber;// 手机号码

	/**
	 * 添加文本变动监听
	 */
	private void addTextChangeListener() {
		// 账号输入框监听
		mAccountEdt.addTextChangedListener(new TextWatcher() {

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
				// Runs on every edit, including the programmatic setText in onResume, so the login
				// button always follows the current contents of both fields.
				handleRegEnable();
				// Empty text shows only the leading icon, so there is no clear target; any text
				// adds the clear icon on the right, which the touch listener below reacts to.
				if (TextUtils.isEmpty(s)) {
					// 隐藏图标
					mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(
							mIconPhone, null, null, null);
				} else {
					// 展现出图标
					mAccountEdt
							.setCompoundDrawablesWithIntrinsicBounds(mIconPhone,
									null, mIconSearchClear, null);
					mAccountEdt.setPadding(mP18, mP11, mP18, mP11);
				}
			}
		});

		// 密码输入框监听
		mPasswordEdt.addTextChangedListener(new TextWatcher() {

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
				handleRegEnable();
				if (TextUtils.isEmpty(s)) {
					// 隐藏图标
					mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(
							mPassword, null, null, null);
				} else {
					// 展现出图标
					mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(
							mPassword, null, mIconSearchClear, null);
					mPasswordEdt.setPadding(mP18, mP11, mP18, mP11);
				}
			}
		});

		// 设置点击事件
		mAccountEdt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bool = false;
				// Only the release is examined, so clearing happens on finger-up; every other
				// action returns false and the field handles it normally.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();// 获取以组件左上角为坐标的X坐标
					// 删除图标的触发范围不太好控制，这里指定了范围间距
					if (curX > (v.getWidth() - 38)
							&& !TextUtils.isEmpty(mAccountEdt.getText())) {
						mAccountEdt.setText("");
						int cacheInputType = mAccountEdt.getInputType();// 备份输入类型
						mAccountEdt.setInputType(InputType.TYPE_NULL); // 这一句必须要加上，否则有些备份又会出现一次
						mAccountEdt.onTouchEvent(event);
						mAccountEdt.setInputType(cacheInputType);// 恢复备份的输入类型
						// Returning true consumes the release so the default handling does not
						// process it a second time.
						bool = true;
					}
					break;
				default:
					break;
				}
				return bool;
			}
		});

		// 设置点击事件
		mPasswordEdt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bool = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();// 获取以组件左上角为坐标的X坐标
					// 删除图标的触发范围不太好控制，这里指定了范围间距
					if (curX > (v.getWidth() - 38)
							&& !TextUtils.isEmpty(mPasswordEdt.getText())) {
						mPasswordEdt.setText("");
						int cacheInputType = mPasswordEdt.getInputType();// 备份输入类型
						mPasswordEdt.setInputType(InputType.TYPE_NULL); // 这一句必须要加上，否则有些备份又会出现一次
						mPasswordEdt.onTouchEvent(event);
						mPasswordEdt.setInputType(cacheInputType);// 恢复备份的输入类型
						// Password masking is set again after the input type is restored so the
						// emptied field stays masked.
						mPasswordEdt
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						bool = true;
					}
					break;
				default:
					break;
				}
				return bool;
			}
		});
	}

	/**
	 * Called from both watchers; the white text color is set only on the enabling branch, while
	 * disabling leaves the color as it is.
	 */
	protected void handleRegEnable() {
		if (mAccountEdt.getText().length() > 0
				&& mPasswordEdt.getText().length() > 0) {
			mLodinBtn.setEnabled(true);
			mLodinBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			mLodinBtn.setEnabled(false);
		}
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.login_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dimension resources are converted to pixels and truncated to int before any watcher uses
		// them.
		mP11 = (int) getResources().getDimension(R.dimen.dp_11);
		mP18 = (int) getResources().getDimension(R.dimen.dp_18);
		showActionbar(false);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills both fields from saved login state on every resume; the watchers fire, so the
		// login button is enabled when both a phone and a password were saved.
		mAccountEdt.setText(LoginStateUtil.readPhone());
		mPasswordEdt.setText(LoginStateUtil.readPwd());
	}

	/**
	 * 查找布局
	 */
	private void initView() {
		// 查找布局
		mAccountEdt = (EditText) findViewById(R.id.userNameText);
		mPasswordEdt = (EditText) findViewById(R.id.passwdText);
		mLodinBtn = (Button) findViewById(R.id.btnLogin);
		mRegisterBtn = (Button) findViewById(R.id.btnRegister);
		mForgotPwd = (TextView) findViewById(R.id.forgotPwdText);

		// 默认获取光标
		mAccountEdt.requestFocus();
		// Stays disabled until handleRegEnable sees text in both fields.
		mLodinBtn.setEnabled(false);
		addTextChangeListener(); // 添加监听器

		// 获取输入框图标
		Resources res = getResources();
		mIconSearchClear = res.getDrawable(R.drawable.login_search_clear);
		mIconPhone = res.getDrawable(R.drawable.login_phone);
		mPassword = res.getDrawable(R.drawable.login_password);

		// 设置密码输入框键盘回车事件监听
		mPasswordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				hideSoftKeyboard();
				return actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT;
			}
		});

		// 回车键事件
		mPasswordEdt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes the Enter key-down on the password field; key-up and all other keys
				// return false and pass through.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});
		// 设置登入按钮监听
		mLodinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLogin();
			}
		});

		// 忘记密码
		mForgotPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent(LoginUI.this, SetPhoneUI.class);
				startActivity(intent);
			}
		});
		// 注册账号
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent(LoginUI.this, RegisterUI.class);
				startActivity(intent);
			}
		});

		// Sends the keyboard action on the password field to onEditorAction, where Done starts
		// doLogin.
		mPasswordEdt.setOnEditorActionListener(this);
		
		// Subscribes to the close broadcast that handleReceiver answers by finishing this screen.
		registerReceiver(new String[] { "com.hisun.rentarix.action_activity_closed" });
	}

	@Override
	public void handleReceiver(Intent intent) {
		if ("com.hisun.rentarix.action_activity_closed".equals(intent.getAction())) {
			finish();
		}
	}

	// 执行登入
	private void doLogin() {
		hideSoftKeyboard();
		mClientPass = mPasswordEdt.getText().toString().trim();
		mMobileNumber = mAccountEdt.getText().toString().trim();
		// 验证是否合法
		mMobileNumber = CheckUtil.formatMobileNumber(mMobileNumber);
		boolean checkMDN = CheckUtil.checkMDN(mMobileNumber, true);
		if (!checkMDN) {
			// 号码不合法
			ToastUtil.showMessage("你输入的不是一个有效的手机号码");
		} else {
			// 号码合法 检查密码是否为手机号后六位
			if (checkPhonePwd()) {
				// 身份验证提示
				showAlertDialog(R.string.please_identity_check,
						R.string.app_continue);
				return;
			}
			// 提示
			showLoadingDialog();
			// 验证密码是否正确
			ContactService.getInstance().doRegisterVerify(this, mMobileNumber,
					null, mClientPass, 1);
		}
	}

	/**
	 * Returns true only when both values are non-empty and the password equals the last six
	 * characters, e.g. a number ending in 345678 with password 345678; it is reached only after
	 * checkMDN has accepted the number.
	 */
	private boolean checkPhonePwd() {
		boolean flag = false;
		if (!TextUtils.isEmpty(mMobileNumber)
				&& !TextUtils.isEmpty(mClientPass)) {
			int len = mMobileNumber.length();
			String temp = mMobileNumber.substring(len - 6, len);
			flag = temp.equals(mClientPass);
		}
		return flag;
	}

	/**
	 * 显示dialog
	 * 
	 * @param messageId
	 *            msg的资源ID
	 * @param posId
	 *            确定按钮的资源ID
	 */
	private void showAlertDialog(int messageId, final int posId) {
		// 构造对话框
		CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
		alertBuilder.setMessage(messageId);
		alertBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (posId == R.string.app_continue) {
							mMobileNumber = "";
							mClientPass = "";
							// Clearing the fields fires the watchers, which disable the login
							// button again.
							mAccountEdt.setText(null);
							mPasswordEdt.setText(null);
						}
						dialog.dismiss();
					}
				});
		alertBuilder.setPositiveButton(posId,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (posId == R.string.app_continue) {
							// 继续执行选择业务流程
							Intent intent = new Intent(LoginUI.this,
									SetPhoneUI.class);
							startActivity(intent);
						}
					}
				});
		alertBuilder.create().show();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A Back key-down moves the whole task to the background, and the event is still passed to
		// super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			moveTaskToBack(true);
		}
		try {
			return super.dispatchKeyEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Second step after a successful verification: queries the profile for the formatted
		// number, stores it locally, and posts 1 on success or 0 with a message on any failure.
		SLDService.getInstance().doQueryMe(mMobileNumber, null,
				new SLDUICallback() {

					@Override
					public void onResponse(SLDResponse result) {

						if (result != null && result.getData() != null) {
							String response = (String) result.getData();
							String errorCode = SCParser
									.parseErrorCode(response);
							// An empty parsed error code means success; any other code posts the
							// raw response with the failure text.
							if (TextUtils.isEmpty(errorCode)) {
								ConsultInfo mConsultInfo = SCParser
										.parseUserInfo(response);
								if (mConsultInfo != null) {
									SQLManager.getInstance()
											.insterTableAfterAuth(mConsultInfo);
									// When the parsed profile has no user id, a local user record
									// is inserted for the number with the fixed label 用户.
									if (TextUtils.isEmpty(mConsultInfo
											.getUserId())) {
										SLDService.insertUserInfo(
												mMobileNumber,
												"用户",
												null);
									}
									sendMessage("", 1);
								} else {
									sendMessage("数据解析异常," + response, 0);
								}
							} else {
								sendMessage("获取账户数据失败" + response, 0);
							}
						} else {
							sendMessage("服务器获取数据失败", 0);
						}
					}

					@Override
					public void onException(String errMsg) {
						// onResponse(null) follows and shows the failure
					}
				});
	}

	private CustomProgressDialog mProgressDialog = null;

	/**
	 * Posts through mHandler so results from network callbacks are handled on the thread that
	 * created the Handler, the one that constructed this activity.
	 */
	private void sendMessage(String obj, int what) {
		Message msg = mHandler.obtainMessage(what);
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {

		// The dialog is closed first for both outcomes; what 1 saves the number and password,
		// marks the user logged in, opens HospitalMainUI with extra login=loginAct and finishes,
		// while what 0 shows obj as a toast.
		public void handleMessage(Message msg) {
			closedLoadingDialog();
			switch (msg.what) {
			case 1:
				// 登入成功 记录用户信息 到本地
				LoginStateUtil.writePhone(mMobileNumber);
				LoginStateUtil.writePwd(mClientPass);
				LoginStateUtil.login();

				Intent intent = new Intent(LoginUI.this, HospitalMainUI.class);
				intent.putExtra("login", "loginAct");
				startActivity(intent);
				finish();
				break;
			case 0:
				if (msg.obj != null) {
					String obj = (String) msg.obj;
					ToastUtil.showMessage("" + obj);
				}
				break;
			}

		};
	};

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Only the verification response with request key 101011 continues the flow; when it
		// carries no user id, the formatted phone number is used as the user id before the
		// user-switch check and the save.
		if (document.getRequestKey() == "101011") {
			ClientAuthInfo clientAuth = (ClientAuthInfo) document;
			if (TextUtils.isEmpty(clientAuth.getUserid())) {
				clientAuth.setUserid(mMobileNumber);
			}
			CCPAppManager.checkChangeUserForLogin(clientAuth.getUserid());
			SQLManager.getInstance().saveTableAfterAuth(clientAuth);
			getUserInfo();
		}
	}

	@Override
	public void showLoadingDialog() {
		// Any dialog still showing is dismissed first, so mProgressDialog only ever tracks one
		// dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this, false);
		mProgressDialog.show();
	}

	@Override
	public void onError(String requestKey, Exception ex) {
		// Every error defaults to the wrong-credentials text; only SocketTimeoutException gets the
		// network text, and both are posted as what 0.
		String tip = "登录失败,原因：账号或密码错误";
		if (ex instanceof SocketTimeoutException) {
			tip = "登录失败，原因：请求超时,请检查网络";
		}
		sendMessage(tip, 0);
	}

	@Override
	public void closedLoadingDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeConnectionProgress();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_DONE starts a login; true is returned for every action, so all of them
		// are consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			doLogin();
			break;

		default:
			break;
		}
		return true;
	}
}
