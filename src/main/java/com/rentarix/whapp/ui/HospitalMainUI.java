/*
 * Hosts the app's main screen: a ViewPager of three fragments (home, messages, personal info), a
 * footer that switches pages, and a swappable custom action bar. Footer clicks drive both the
 * pager page and the ActionBarAssistant, which picks which bar view is current and handles the
 * bar's icon clicks. Broadcasts registered in onCreate feed handleReceiver, which updates the
 * unread badge or the new-attention prompt, shows or clears the SDK connection dialog, or logs
 * out. A QR scan started from the bar returns through onActivityResult and opens QRResultUI as
 * either a patient or a doctor result.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.fragment.HomePageFragment;
import com.rentarix.whapp.fragment.MsgFragment;
import com.rentarix.whapp.fragment.MyMessageFragment;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.bars.BarHome;
import com.rentarix.whapp.ui.bars.BarMsg;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.QRCodeUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.view.MainFooterView1;
import com.rentarix.zxingbar_lib.ScanCaptureUI;

import java.util.ArrayList;

/**
 * 首页
 *
 */
@SuppressLint("NewApi")
public class HospitalMainUI extends SLDBaseActivity {

	/**
	 * Created in onCreate and kept so the layout listener and the action bar clicks can reach the
	 * message fragment directly.
	 */
	private MsgFragment mMsgFragment;
	private HomePageFragment mFragHome;
	private MyMessageFragment mMyMessageFrg;
	private MainFooterView1 mMainFooterView;
	/**
	 * Holds the bar views; setCustomeActionbar dereferences it, so it is built in onCreate before
	 * showActionbar is called.
	 */
	private ActionBarAssistant mAssis;
	private ViewPager mVp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the fragments exist; it may show the complete-your-information dialog on top
		// of the screen.
		judgeLogin();
		mMsgFragment = new MsgFragment();
		mFragHome = new HomePageFragment();
		mMyMessageFrg = new MyMessageFragment();
		mAssis = new ActionBarAssistant();
		showActionbar(true);
		mVp = (ViewPager) findViewById(R.id.vp);
		// The first layout pass with a measured pager stores its height in the static
		// CONTENTHEIGHT; later passes skip this because the value is no longer 0.
		mVp.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(CONTENTHEIGHT == 0) {
					CONTENTHEIGHT = mVp.getMeasuredHeight();
					if(null != mMsgFragment) {
						mMsgFragment.setComUiEmptyHeight();
					}
				}
			}
		});
		// List order fixes pager positions: 0 home, 1 messages, 2 personal info.
		ArrayList<Fragment> frags = new ArrayList<Fragment>();
		frags.add(mFragHome);
		frags.add(mMsgFragment);
		frags.add(mMyMessageFrg);
		
		mFragAdapter = new MainFragmentAdapter(getSupportFragmentManager(), frags);
		mVp.setAdapter(mFragAdapter);
		
		mMainFooterView = (MainFooterView1) findViewById(R.id.custom_footer);
		mMainFooterView.setOnItemClickListener(new MainFooterView1.OnItemClickListener() {
			
			@Override
			public void onFootItemClick(int clickViewId) {
				// Home's auto behaviour is released on every footer click and only restarted when
				// the home tab is chosen again.
				mFragHome.releaseAuto();
				switch (clickViewId) {
				case R.id.ll_home_area: //点击了首页
					mVp.setCurrentItem(0);
					mAssis.selectHomePageBar();
					mFragHome.resetAuto();
					break;
				case R.id.ll_msg_area:
					mVp.setCurrentItem(1);
					mAssis.selectMsg();
					break;
				case R.id.ll_personal_area:
					mVp.setCurrentItem(3);
					mAssis.selectPersinal();
					break;
				}
				
			}
		});
		// Each action listed here is matched by name in handleReceiver.
		registerReceiver(new String[]{
				"com.hisun.rentarix.intent.CASIntent.INTENT_NEW_PRIVATE_DOCTOR", 
				"com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE",
				"com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP",
				"com.hisun.rentarix.intent.CASIntent.INTENT_CONNECT_CCP",
				"com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT"
		});
		// Registers with the voice SDK only if it is not already online.
		checkSDKRegister();
		Global.updateDicData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the footer badge each time the screen returns to the front, so reads done
		// elsewhere are reflected.
		updateUnreadCount();
	}
	
	private void checkSDKRegister() {
		if(!RLVoiceHelper.getInstance().isOnline()) {
			RLVoiceHelper.getInstance().registerCCP();
		} 
	}
	
	/**
	 * Shows the dialog only when the launching intent carries "login" equal to "loginAct" and no
	 * consult record with a non-empty as_id is stored; any other or missing value does nothing.
	 */
	private void judgeLogin() {
		if (getIntent().hasExtra("login")) {
			String logo = getIntent().getExtras().getString("login");
			if (!TextUtils.isEmpty(logo)) {
				if (logo.equals("loginAct")) {
					if (!queryConsultUserInfo()) {
						showAlertDialog();
					}
				}
			}
		}
	}

	@Override
	protected View setCustomeActionbar() {
		return mAssis.getActionbar();
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_main;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		
	}
	
	@Override
	public void handleReceiver(Intent intent) {
		super.handleReceiver(intent);
		// Broadcasts without an action are ignored before the action is compared.
		if(null == intent || TextUtils.isEmpty(intent.getAction())) {
			return ;
		}
		if("com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP".equals(intent.getAction())) {
			showSDKAlert(intent.getStringExtra("data"));
		} else if("com.hisun.rentarix.intent.CASIntent.INTENT_CONNECT_CCP".equals(intent.getAction())){
			// A reconnect closes any open connection-failure dialog.
			if(null != mSDKErrorDialog) {
				mSDKErrorDialog.dismiss();
				mSDKErrorDialog = null;
			}
		} else if("com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT".equals(intent.getAction())) {
			// Logout clears the login state and closes this screen.
			LoginStateUtil.logout();
			finish();
		}else if (intent.getAction().equals("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE")) {
			updateUnreadCount();
		} else if (intent.getAction().equals("com.hisun.rentarix.intent.CASIntent.INTENT_NEW_PRIVATE_DOCTOR")) {
			// A new private-doctor broadcast only lights the attention prompt on the message bar;
			// the prompt is cleared when the attention icon is tapped.
			mAssis.mBarMsg.showOrHideNewAttentionPrompt(true);
		}
	}
	
	private void updateUnreadCount() {
		int unreadCount = SQLManager.getInstance().queryUnreadCount();
		// A count of 0 or less hides the footer prompt; any positive count, for example 3, is
		// shown as text instead.
		if(unreadCount <= 0) {
			mMainFooterView.showOrHideNewPrompt(false);
		} else {
			mMainFooterView.setUnreadCountText(unreadCount);
		}
	}
	
	
	/**
	 * At most one connection-failure dialog exists; it is replaced in showSDKAlert and cleared on
	 * reconnect and in onDestroy.
	 */
	private CCPAlertDialog mSDKErrorDialog;
	private void showSDKAlert(String error) {
		// An earlier dialog is dismissed first so repeated disconnect broadcasts don't stack
		// dialogs.
		if(null != mSDKErrorDialog) {
			mSDKErrorDialog.dismiss();
			mSDKErrorDialog = null;
		}
		mSDKErrorDialog = new CCPAlertBuilder(this)
		.setTitle("提示").setMessage("服务器连接失败，原因：" + error)
		.setNegativeButton("退出",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSDKErrorDialog.dismiss();
						CCPAppManager.startLoginUI(HospitalMainUI.this);
						finish();
					}
				})
		.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSDKErrorDialog.dismiss();
				checkSDKRegister();
			}
		}).setCancleble(false).create();
		mSDKErrorDialog.show();
	}

	/**
	 * Request code passed to the scanner in ActionBarAssistant.onClick and matched here in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE_QRCODE = 34661;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans, other request codes and a null result intent are all ignored.
		if (REQUEST_CODE_QRCODE == requestCode && resultCode == RESULT_OK) {
			if(null != data) {
				String qrcode = data.getStringExtra("result");
				QRCodeUtil qru = new QRCodeUtil();
				// The QR helper parses the "result" text and calls back once: a patient code
				// passes a user id, a doctor code passes a voip id, and anything else shows the
				// failure text as a toast.
				qru.handler(new QRCodeUtil.OnBusinessQRResult() {
					
					@Override
					public void onPatientQRResult(String userId) {
						Intent i = new Intent(HospitalMainUI.this, QRResultUI.class);
						// Both branches reuse the same extra key for the id; the ISPATIENT flag
						// tells QRResultUI which kind it received.
						i.putExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO", userId);
						i.putExtra("CAPTUREACTIVITY.ISPATIENT", true);
						startActivity(i);
					}
					
					@Override
					public void onFailed(String qrCodeRet) {
						ToastUtil.showMessage(qrCodeRet);
					}
					
					@Override
					public void onDoctorQRResult(String voip) {
						Intent i = new Intent(HospitalMainUI.this, QRResultUI.class);
						i.putExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO", voip);
						i.putExtra("CAPTUREACTIVITY.ISPATIENT", false);
						startActivity(i);
					}
				}, qrcode);
			}
		}
	}

    /**
     * Armed by the first Back press and reset after two seconds, so only a second press within
     * that window reaches the superclass.
     */
    private boolean canExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flags = false;
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			if(canExit) {
				flags =  super.onKeyDown(keyCode, event);
			} else {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				canExit = true;
				// Posted on the pager view just to get a main-thread delay of 2000 ms.
				mVp.postDelayed(new Runnable() { public void run() { canExit = false; } }, 2000);
			}
		}
		// Non-Back keys also return false here without going to the superclass.
		return flags;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the error dialog so it is not left attached to the destroyed activity.
		if(null != mSDKErrorDialog) {
			mSDKErrorDialog.dismiss();
			mSDKErrorDialog = null;
		}
	}

	/**
	 * Prompts the user to complete their information: one button opens PersonalUI, the other just
	 * closes the dialog.
	 */
	private void showAlertDialog() {
		CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
		alertBuilder.setMessage(R.string.the_specific_content);
		alertBuilder.setNegativeButton(R.string.perfect_information,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(HospitalMainUI.this,
								PersonalUI.class);
						startActivity(intent);
					}
				});
		alertBuilder.setPositiveButton(R.string.take_look_at_again,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuilder.create().show();
	}

	private ConsultInfo mConsultInfoObj;
	private MainFragmentAdapter mFragAdapter;

	/**
	 * Loads the stored consult record into mConsultInfoObj and reports true only when it exists
	 * and its as_id is non-empty.
	 */
	private boolean queryConsultUserInfo() {
		mConsultInfoObj = SQLManager.getInstance().queryConsultUserInfo();
		if (mConsultInfoObj != null && !TextUtils.isEmpty(mConsultInfoObj.getAs_id())) {
			return true;
		}
		return false;
	}

	/**
	 * 顶部actionBar助手类
	 *
	 */
	class ActionBarAssistant implements View.OnClickListener {
		
		private View mCur;
		private BarHome mBarHome;
		private BarCenterTitle mBarInHos;
		private BarMsg mBarMsg;
		private BarCenterTitle mPersional;
		
		public ActionBarAssistant() {
			mBarHome = new BarHome();
			mBarInHos = new BarCenterTitle();
			mBarInHos.setTitle(R.string.inhos);
			mBarMsg = new BarMsg();
			// The home bar is the initial bar, matching pager position 0.
			mCur = mBarHome.getBarView();
			mPersional = new BarCenterTitle();
			mPersional.setArrowBackVisiable(false);
			mPersional.setTitle(R.string.my_information);

			mBarInHos.setOnClickLis(this);
			mBarMsg.setOnClickLis(this);
			mPersional.setOnClickLis(this);
		}
		
		public View getActionbar() {
			return mCur;
		}

		public void selectHomePageBar() {
			mCur = mBarHome.getBarView();
			mMainFooterView.selected(R.id.tv_home_inhos);
			showActionbar(true);
		}
		public void selectInHos() {
			mCur = mBarInHos.getBarView();
			mMainFooterView.selected(R.id.tv_home_inhos);
			showActionbar(true);
		}

		public void selectMsg() {
			mCur = mBarMsg.getBarView();
			showActionbar(true);
		}

		public void selectPersinal() {
			mCur = mPersional.getBarView();
			showActionbar(true);
		}

		@Override
		public void onClick(View v) {
			// The message and attention icons switch the message fragment's inner view and mark
			// the chosen icon on the message bar; the scan icon opens the scanner for a result.
			switch (v.getId()) {
			case R.id.iv_homebar_msg:
				if(null != mMsgFragment) {
					mMsgFragment.showMsgFragment();
				}
				mBarMsg.selectMsg();
				break;
			case R.id.iv_homebar_attention:
				if(null != mMsgFragment) {
					mMsgFragment.showAttentionFragment();
				}
				mBarMsg.selectAttention();
				mBarMsg.showOrHideNewAttentionPrompt(false);
				break;
			case R.id.iv_qrscan:
				Intent intent = new Intent();
				intent.setClass(HospitalMainUI.this, ScanCaptureUI.class);
				// Asks the scanner to hide the user's own code and clears activities above it if
				// it is already in the stack.
				intent.putExtra("hideMycode", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_CODE_QRCODE);
				break;
			}
		}
	}
	
	/**
	 * Serves the fixed fragment list in list order; the page count is the list size.
	 */
	class MainFragmentAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mFrags;
		public MainFragmentAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
			super(fm);
			mFrags = frags;
		}
		@Override
		public Fragment getItem(int pos) {
			return mFrags.get(pos);
		}

		@Override
		public int getCount() {
			return mFrags.size();
		}
	}
	
	/**
	 * Static pager height shared with the message fragment; it stays 0 until the first layout and
	 * keeps its value while the process lives.
	 */
	public static int CONTENTHEIGHT;
}
