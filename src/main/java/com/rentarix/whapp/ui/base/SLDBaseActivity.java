/*
 * Wraps each subclass screen in a shared frame with an optional action bar, routes broadcasts, and
 * moves background-result callbacks onto the main thread. onCreate inflates the base layout,
 * inserts the subclass layout named by setLayoutResourseID, binds annotated views and registers
 * the kick-off action. onDestroy undoes this: it unregisters the receiver, removes the activity
 * from the shared stack and closes any loading dialog. onResponse and onException post messages to
 * mUIHandler, which then calls onUpdateUI or onUpdateException. The default action bar widgets are
 * filled only by showActionbar(true) when no custom bar is supplied, so the title and menu setters
 * do nothing before that call.
 */
package com.rentarix.whapp.ui.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.AnnotateUtil;
import com.rentarix.whapp.util.I_KJActivity;
import com.rentarix.whapp.util.KJActivityStack;
import com.rentarix.whapp.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.TextUtils;

/**
 * 本组件功能：
 * <ol>
 * <li>1. 内含 actionbar 可以自定义设置 {@link #setCustomeActionbar()}</li>
 * <li>2. 多个动态广播注册 {@link #registerReceiver(String[])}</li>
 * <li>3. 接收广播 {@link #handleReceiver(Intent)}</li>
 * <li>4. UI 通讯体</li>
 * </ol>
 */
public abstract class SLDBaseActivity extends FragmentActivity implements SLDUICallback,I_KJActivity {
	/**
	 * Root of the inflated base layout; the action bar and content panels are its children, looked
	 * up by id in initView.
	 */
	private LinearLayout mRootView = null;
	private LinearLayout mActionbarRootPanel = null; // actionbar 根容器
	private LinearLayout mContentRootPanel = null; // 布局文件根容器

	/**
	 * These stay null until showActionbar(true) inflates the default bar; every setter below
	 * checks them, so calls made earlier, or with a custom bar, are ignored.
	 */
	private LinearLayout mHomePanel = null;
	private View mCustomePanel = null;
	private LinearLayout mMenuPanel = null;

	private ImageView mHomeBt;
	private TextView mTitleTv;
	private TextView mMenuBt;

	/**
	 * Filled lazily by getInflate; it is separate from mLayoutInflater, which initView sets.
	 */
	private LayoutInflater mInflater;
	protected LayoutInflater mLayoutInflater = null;

	/**
	 * Built with the instance so onDestroy always has a receiver to unregister; one receiver
	 * serves every action passed to registerReceiver(String[]).
	 */
	private BroadcastReceiver mReceiver = new SLDReceiver();
	private CustomProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Adds this activity to the shared stack; onDestroy takes it out again through
		// finishActivity.
		KJActivityStack.create().addActivity(this);
		
		// initView calls setContentView, so it runs before the binding step that works on the
		// inflated views.
		initView();
		AnnotateUtil.initBindView(this);
		/**CAS下线通知*/
		registerReceiver(new String[]{"com.hisun.rentarix.intent.CASIntent.INTETN_INTETN_KICKOFF"});
		// Making scaledDensity equal to density renders sp sizes like dp, so text ignores the
		// system font scale; onRestart repeats this for returning screens.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.scaledDensity = dm.density;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟页面统计
		MobclickAgent.onPageStart(this.getClass().getName());
		//友盟页面统计
		MobclickAgent.onResume(this);
		
	}
	
	@Override
    protected void onPause() {
        super.onPause();
		//友盟页面统计
		MobclickAgent.onPageEnd(this.getClass().getName());
		//友盟页面统计
		MobclickAgent.onPause(this);
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.scaledDensity = dm.density;
	}

	/**
	 * 初始化界面：
	 * <ol>
	 * <li>1. 容器控件</li>
	 * <li>2. 获得业务界面布局文件 {@link #setLayoutResourseID()}</li>
	 * <li>...</li>
	 * </ol>
	 */
	private void initView() {
		final int contentLayoutID = setLayoutResourseID();
		// A zero id means the subclass supplied no layout, so startup fails here before anything
		// is inflated.
		if (contentLayoutID == 0) {
			throw new IllegalArgumentException(" contentView layoutID  is empty,please check getContentLayoutID() is set?");
		}

		mLayoutInflater = LayoutInflater.from(this);
		mRootView = (LinearLayout) mLayoutInflater.inflate(R.layout.base_activity, null);
		mActionbarRootPanel = (LinearLayout) mRootView.findViewById(R.id.actionbar_root);
		mContentRootPanel = (LinearLayout) mRootView.findViewById(R.id.base_content);
		// Clears whatever the base layout declares inside base_content, so only the subclass
		// layout remains.
		mContentRootPanel.removeAllViews();
		// The layout is inflated without a parent, which drops its root layout params, so
		// MATCH_PARENT params are given explicitly.
		mContentRootPanel.addView(mLayoutInflater.inflate(contentLayoutID, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(mRootView);
	}

	/**
	 * 显示acitonbar 默认设置
	 * 
	 * @param show
	 */
	protected void showActionbar(boolean show) {
		if (!show) {
			if (mActionbarRootPanel != null) {
				// Removing the children as well means a later show call rebuilds the bar from
				// scratch.
				mActionbarRootPanel.removeAllViews();
				mActionbarRootPanel.setVisibility(View.GONE);
			}
		} else {
			// A subclass bar takes precedence; when it is null, a fresh default bar is inflated on
			// every show call, with the home panel and title routed to onActionbarBack and the
			// menu panel routed to onActionbarMenuClicked.
			mCustomePanel = setCustomeActionbar();

			if (mCustomePanel == null) {// 未设置actionbar
				mCustomePanel = mLayoutInflater.inflate(R.layout.actionbar_default, null);
				mHomePanel = (LinearLayout) mCustomePanel.findViewById(R.id.actionbar_home_panel);
				mMenuPanel = (LinearLayout) mCustomePanel.findViewById(R.id.actionbar_menu_panel);
				mHomeBt = (ImageView) mHomePanel.findViewById(R.id.actionbar_home_bt);
				mHomeBt.setVisibility(View.VISIBLE);
				mHomePanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onActionbarBack(v);
					}
				});
				mTitleTv = (TextView) mHomePanel.findViewById(R.id.actionbar_title_text);
				mTitleTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onActionbarBack(v);
					}
				});
				mMenuBt = (TextView) mMenuPanel.findViewById(R.id.actionbar_menu_bt);
				mMenuPanel.setClickable(true);
				mMenuPanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onActionbarMenuClicked(v);
					}
				});
			}

			if (mActionbarRootPanel != null) {
				mActionbarRootPanel.removeAllViews();
				mActionbarRootPanel.addView(mCustomePanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				mActionbarRootPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void setMenuItmeBg(int drawId) {
		// Ids of zero or less are ignored, as are all calls made before the default bar exists.
		if (drawId > 0) {
			if (mMenuBt != null) {
				mMenuBt.setBackgroundResource(drawId);
			}
		}
	}

	protected void setMenuItemText(String text) {
		// Null or empty text keeps the current label.
		if (!TextUtils.isEmpty(text)) {
			if (mMenuBt != null) {
				mMenuBt.setText(text);
			}
		}
	}

	protected void setMenuItemText(int textid) {
		// Resolves the resource id and reuses the string overload, so its empty-text check applies
		// too.
		if (textid > 0) {
			setMenuItemText(getString(textid));
		}
	}

	/**
	 * Empty hooks for subclasses to override; they are wired only on the default bar.
	 */
	protected void onActionbarBack(View view){}

	protected void onActionbarMenuClicked(View view){}

	/**
	 * 设置 home 按钮是否可见
	 * 
	 * @param visibility 默认是可见的
	 */
	protected void setActionbarHomeEnable(boolean visibility) {
		if (mHomePanel != null && mHomeBt != null) {
			// Uses INVISIBLE, not GONE, so the title keeps its place in the layout.
			mHomeBt.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * setActionbarMenuEnable(设置 menu 是否 clickable enable)
	 * 
	 * 
	 */
	protected void setActionbarMenuEnable(boolean enable) {
		if (mMenuPanel != null && mMenuBt != null) {
			mMenuBt.setEnabled(enable);
			mMenuBt.setClickable(enable);
		}
	}

	/**
	 * setActionbarMenuVisible(设置 menu 是否可见)
	 * 
	 * @param visibility
	 * 
	 */
	protected void setActionbarMenuVisible(boolean visibility) {
		if (mMenuPanel != null && mMenuBt != null) {
			mMenuBt.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		}
	}
	protected void setActionbarTitle(String title){
		// If the title equals any entry of the fillter_title array, the app name is shown instead;
		// otherwise the title is shown unchanged. For example, a title matching one entry shows
		// app_name.
		if(mHomePanel != null && mTitleTv != null){
			String titleName = title;
			String[] array = SLDApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.fillter_title);
			if(array != null){
				for (String patha : array) {
					if(patha.equals(title)){
						titleName = getResources().getString(R.string.app_name);
					}
				}
			}
			mTitleTv.setText(titleName);
		}
	}
	protected void setActionbarTitle(int titleID){
		if(mHomePanel != null && mTitleTv != null){
			mTitleTv.setText(titleID);
		}
	}

	/**
	 * actionbar 提供默认的 这里可以设置 自定义的 actionbar<br>
	 * <p>
	 * title 右侧 - menu
	 * <p>
	 * title 左侧 （包括icon home 和
	 * <p>
	 * 
	 * @return
	 */
	protected View setCustomeActionbar() {
		return null;
	}

	/**
	 * 注册 广播
	 * 
	 * @param declareActions
	 */
	public void registerReceiver(String[] declareActions) {
		// Returns without registering when the array is null or empty; otherwise all actions go
		// into one filter.
		if (declareActions == null || declareActions.length == 0)
			return;

		int length = declareActions.length;
		IntentFilter filter = new IntentFilter();
		for (int loop = 0; loop < length; loop++) {
			filter.addAction(declareActions[loop]);
		}
		// 只收持有本应用签名权限的发送方(即本应用)的广播
		registerReceiver(mReceiver, filter, "com.rentarix.whapp.permission.APP_BROADCAST", null);
	}

	/**
	 * Receives every action except the kick-off action; by default it does nothing.
	 */
	public void handleReceiver(Intent intent) {
	};

	@Override
	protected void onDestroy() {
		// 取消广播
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		KJActivityStack.create().finishActivity(this);
		// Closes the loading dialog before super.onDestroy so no dialog stays tied to the finished
		// window.
		closedLoadingDialog();
		super.onDestroy();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// Hides the keyboard through the focused view's window token; it does nothing when no
		// focused view is attached.
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			View localView = getCurrentFocus();
			if (localView != null && localView.getWindowToken() != null) {
				IBinder windowToken = localView.getWindowToken();
				inputMgr.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	/**
	 * 显示软键盘
	 */
	public void displaySoftKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			View localView = getCurrentFocus();
			if (localView != null && localView.getWindowToken() != null) {
				// Toggles the keyboard only when a focused view has a window token.
				inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * An inner class, so it can call finish and handleReceiver on the enclosing activity.
	 */
	class SLDReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On kick-off it deletes the stored user data, opens the login screen and finishes
			// this screen.
			if ("com.hisun.rentarix.intent.CASIntent.INTETN_INTETN_KICKOFF".equals(action)) {
				/**收到CAS下线广播*/
				SQLManager.getInstance().deleteUserDatas();
				/**启动登陆页面*/
				CCPAppManager.startLoginUI(SLDBaseActivity.this);
				SLDBaseActivity.this.finish();
			} else {
				handleReceiver(intent);
			}
		}
	}

	@Override
	public void onResponse(SLDResponse response) {
		// Callbacks may come from a worker thread; posting to mUIHandler runs onUpdateUI on the
		// handler's looper thread.
		sendTargetMessage(WHAT_UPDATE_UI, response);
	}

	@Override
	public void onException(String exceptionString) {
		sendTargetMessage(WHAT_UPDATE_ERROR, exceptionString);
	}

	/**
	 * To update UI for this activity and its fragments
	 * 
	 * @param response {@link SLDResponse}: return result
	 */
	public abstract void onUpdateUI(SLDResponse response);

	/*********************** UI THREAD ***********************/

	private final int WHAT_UPDATE_UI = 0;
	/**
	 * The message codes are 0 and 1; the switch ignores any other what value.
	 */
	private final int WHAT_UPDATE_ERROR = WHAT_UPDATE_UI + 1;
	private final int WHAT_UPDATE_PROGRESS = WHAT_UPDATE_ERROR + 1;

	private void sendTargetMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, normally
	 * the main thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case WHAT_UPDATE_UI: {
				onUpdateUI((SLDResponse) obj);
				break;
			}
			case WHAT_UPDATE_ERROR: {
				onUpdateException((String) obj);
				break;
			}
			}
		}
	};

	public void showLoadingDialog() {
		showLoadingDialog(false);
	}

	@SuppressLint("NewApi")
	public void showLoadingDialog(boolean cancel) {
		// Any existing dialog is dismissed first, so at most one is held at a time.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// isDestroyed needs API 17, which the SuppressLint annotation covers; no dialog is created
		// for a destroyed activity.
		if (!SLDBaseActivity.this.isDestroyed()) {
			mProgressDialog = CustomProgressDialog.createDialog(this, cancel);
			mProgressDialog.show();
		}
	}

	public void closedLoadingDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void onUpdateException(String exceptionString) {
		// Closes the dialog first so the error toast is not shown under a running spinner.
		closedLoadingDialog();
		Toast.makeText(this, exceptionString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Must return a non-zero layout id, or initView throws IllegalArgumentException during
	 * onCreate.
	 */
	protected abstract int setLayoutResourseID();

	/***获取系统的inflate*/
	public LayoutInflater getInflate(){
		// Created on first call and reused afterwards.
		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		return mInflater;
	}
	
}
