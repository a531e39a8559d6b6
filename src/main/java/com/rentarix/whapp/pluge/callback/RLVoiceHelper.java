/*
 * Relays callbacks from the voice and IM SDK into the app, and keeps the SDK device that the rest
 * of the app reads through getDevice. Call, recording, interphone and chatroom events are wrapped
 * in a Message (usually holding a Bundle) and posted to the Handler that the UI last passed to
 * setHandler. Connection, kick-off, chatroom dismiss and invite events, and received IM messages,
 * go out as broadcast Intents instead. Setup runs getInstance, then registerCCP, after which the
 * SDK calls onInitialized, which builds the Device from Global.clientInfo and registers this
 * object for IM and chatroom events. The context, device and handler fields and the static
 * instance are shared by all callbacks, and release clears all four.
 */
package com.rentarix.whapp.pluge.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.CCP.phone.NativeInterface;
import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnChatroomListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnInterphoneListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.chatroom.Chatroom;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMember;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMsg;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.hisun.phone.core.voice.model.im.IMDismissGroupMsg;
import com.hisun.phone.core.voice.model.im.IMInviterMsg;
import com.hisun.phone.core.voice.model.im.IMJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.IMProposerMsg;
import com.hisun.phone.core.voice.model.im.IMQuitGroupMsg;
import com.hisun.phone.core.voice.model.im.IMRemoveMemeberMsg;
import com.hisun.phone.core.voice.model.im.IMReplyJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.model.interphone.InterphoneMember;
import com.hisun.phone.core.voice.model.interphone.InterphoneMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.enterprise.EnterpriseConfig;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.ImgInfoStorage;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.ImgInfo;
import com.rentarix.whapp.util.BitmapUtil;
import com.rentarix.whapp.util.CCPNotificationManager;
import com.rentarix.whapp.util.CCPVibrateUtil;
import com.rentarix.whapp.util.ErrorMessage;
import com.rentarix.whapp.util.FileOperation;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.IMessageHelper;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object implements every SDK listener interface, so the same instance is passed to
 * CCPCall.init, CCPCall.createDevice and the device's IM and chatroom setters, and every routing
 * decision lives in its callbacks.
 */
public class RLVoiceHelper implements CCPCall.InitListener, DeviceListener,
		OnVoIPListener, OnIMListener, OnInterphoneListener,
		OnChatroomListener {

	/**
	 * 网络状态灯：橙色
	 */
	public static final int ICON_LEVEL_ORANGE = 0;
	/**
	 * 网络状态灯：绿色
	 */
	public static final int ICON_LEVEL_GREEN = 1;
	/**
	 * 网络状态灯：红色
	 */
	public static final int ICON_LEVEL_RED = 2;
	/**
	 * 网络状态灯：黑色
	 */
	public static final int ICON_LEVEL_BLACK = 3;

	public static final int SDK_NOTIFICATION = 99;
 
	/**
	 * Set only by createDevice and cleared by release. onConnected and onDisconnect call
	 * getDevice() without a null check, so they assume createDevice has completed.
	 */
	private Device device;
	/**
	 * Used for broadcasts and toasts. registerCCP restores it to the application context after
	 * release has set it to null.
	 */
	private Context context;
	public static final String TAG = LogUtil
			.getLogUtilsTag(RLVoiceHelper.class);

	/**
	 * Message.what codes that callbacks pass to sendTarget so the UI handler can switch on them.
	 * Each value must stay distinct; note that 0x2032 and 0x2033 are not in name order.
	 */
	public static final int WHAT_ON_DISCONNECT = 0x2002;
	public static final int WHAT_ON_CALL_ALERTING = 0x2003;
	public static final int WHAT_ON_CALL_ANSWERED = 0x2004;
	public static final int WHAT_ON_CALL_PAUSED = 0x2005;
	public static final int WHAT_ON_CALL_PAUSED_REMOTE = 0x2006;
	public static final int WHAT_ON_CALL_RELEASED = 0x2007;
	public static final int WHAT_ON_CALL_PROCEEDING = 0x2008;
	public static final int WHAT_ON_CALL_TRANSFERED = 0x2009;
	public static final int WHAT_ON_CALL_MAKECALL_FAILED = 0x2010;
	public static final int WHAT_ON_TEXT_MESSAGE_RECEIVED = 0x2011;
	public static final int WHAT_ON_TEXT_REPORT_RECEIVED = 0x2012;
	public static final int WHAT_ON_CALL_BACKING = 0x2013;
	public static final int WHAT_ON_RECEIVE_SYSTEM_EVENTS = 0x2014;
	public static final int WHAT_ON_NEW_VOICE = 0x2015;
	public static final int WHAT_ON_AMPLITUDE = 0x2016;
	public static final int WHAT_ON_RECODE_TIMEOUT = 0x2017;
	public static final int WHAT_ON_UPLOAD_VOICE_RES = 0x2018;
	public static final int WHAT_ON_PLAY_VOICE_FINSHING = 0x2019;
	public static final int WHAT_ON_INTERPHONE = 0x201A;
	public static final int WHAT_ON_CONTROL_MIC = 0x201B;
	public static final int WHAT_ON_RELEASE_MIC = 0x201C;
	public static final int WHAT_ON_INTERPHONE_MEMBERS = 0x201D;
	public static final int WHAT_ON_INTERPHONE_SIP_MESSAGE = 0x201E;
	public static final int WHAT_ON_DIMISS_DIALOG = 0x201F;
	public static final int WHAT_ON_REQUEST_MIC_CONTROL = 0x2020;
	public static final int WHAT_ON_RELESE_MIC_CONTROL = 0x2021;
	public static final int WHAT_ON_PLAY_MUSIC = 0x2022;
	public static final int WHAT_ON_STOP_MUSIC = 0x2023;
	public static final int WHAT_ON_VERIFY_CODE_SUCCESS = 0x2024;
	public static final int WHAT_ON_VERIFY_CODE_FAILED = 0x2025;
	public static final int WHAT_ON_CHATROOM_SIP_MESSAGE = 0x2026;
	public static final int WHAT_ON_CHATROOM_MEMBERS = 0x2027;
	public static final int WHAT_ON_CHATROOM_LIST = 0x2028;
	public static final int WHAT_ON_CHATROOM = 0x2029;
	public static final int WHAT_ON_CHATROOM_INVITE = 0x202A;
	public static final int WHAT_ON_MIKE_ANIM = 0x202B;
	public static final int WHAT_ON_CNETER_ANIM = 0x202C;
	public static final int WHAT_ON_VERIFY_CODE = 0x202D;
	public static final int WHAT_ON_CHATROOMING = 0x202E;
	public static final int WHAT_ON_CHATROOM_KICKMEMBER = 0x202F;
	public static final int WHAT_ON_SET_CHATROOM_MEMBER_FORBID = 0x2030;
	public static final int WHAT_ON_NEW_MEDIAMSG = 0x2031;
	public static final int WHAT_ON_SEND_MEDIAMSG_RES = 0x2033;
	public static final int WHAT_ON_CALLVIDEO_RATIO_CHANGED = 0x2032;

	/**
	 * Start time in milliseconds of the current wait in sendTarget. Because it is an instance
	 * field, every call overwrites it.
	 */
	long t = 0;

	private static RLVoiceHelper sInstance;
	/**
	 * Receives every message posted by sendTarget. It is replaced whenever setHandler is called
	 * and set to null by release.
	 */
	private Handler handler;

	/**
	 * The last caller wins, and the handler set before it stops receiving events.
	 */
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
		LogUtil.w("SDK_DEVICE",
				"[setHandler] BaseActivity handler was set.");
	}

	/**
	 * Lazily creates the instance with the application context and no RegistCallBack. After
	 * release sets sInstance to null, the next call builds a fresh helper whose device stays null
	 * until registerCCP runs again.
	 */
	public static RLVoiceHelper getInstance() {
		if (sInstance == null)
			sInstance = new RLVoiceHelper(SLDApplication.getInstance());
		return sInstance;
	}

	/**
	 * Only this constructor stores a RegistCallBack. getInstance reaches it through the
	 * one-argument constructor, so mCallback starts as null.
	 */
	private RLVoiceHelper(Context context, RegistCallBack rcb) {
		this.context = context;
		mCallback = rcb;
	}

	private RLVoiceHelper(Context context) {
		this(context, null);
	}

	/**
	 * Shutting the SDK down first makes each call restart it from scratch. This object is passed
	 * as the InitListener, whose onInitialized or onError the SDK then invokes.
	 */
	public void registerCCP() {
		if (context == null) {
			context = SLDApplication.getInstance();
		}
		CCPCall.shutdown();
		CCPCall.init(context, this);
		LogUtil.w("LogUtil." + RLVoiceHelper.class.getSimpleName(),
				"[VoiceHelper] CCPCallService init");
	}

	/**
	 * Any exception from createDevice, including the one its own catch rethrows, takes the same
	 * broadcast-and-shutdown path as an SDK init error.
	 */
	@Override
	public void onInitialized() {
		try {
			createDevice();
		} catch (Exception exception) {
			exception.printStackTrace();
			onError(exception);
		}
	}

	/**
	 * Builds the SDK device from the stored client credentials. If clientInfo is null the error is
	 * only logged and the first params.put throws a NullPointerException, which the inner catch
	 * logs and rethrows, so onInitialized reports it through onError.
	 */
	private void createDevice() throws Exception {
		NativeInterface.setTraceFlag(false);
		LogUtil.w("SDK_DEVICE",
				"[onInitialized] thread name: "
						+ Thread.currentThread().getName());
		try {
			ClientAuthInfo clientInfo = Global.clientInfo();
			// A client info that reports checkError() is only logged. Device creation continues
			// with whatever values it holds.
			if (null == clientInfo || clientInfo.checkError()) {
				Log4Util.e("SDK_DEVICE",
						"[onInitialized] voip account null, sqlite can't query data.");
			}
			if (clientInfo != null) {
				// The private-cloud setting uses the stored REST IP and is applied before
				// CCPCall.createDevice is called.
				Device.setPrivateCloud(SLDApplication.getInstance().getPrivateCloud(), clientInfo.getRestIP(), false);
			}
			Map<String, String> params = new HashMap<String, String>();
			// 通知服务器地址
			params.put("ccp_key_ip", clientInfo.getRestIP());
			// 通知服务器端口
			params.put("ccp_key_port", clientInfo.getRestPort());
			// sip账号
			params.put("ccp_key_sid", clientInfo.getVoipAccount());
			// sip密码
			params.put("ccp_key_pwd", clientInfo.getVoipPasswd());
			// 子account
			params.put("ccp_key_subid", clientInfo.getSubAccount());
			// 子account密码
			params.put("ccp_key_subpwd", clientInfo.getSubToken());
			params.put("ccp_key_useragent", Global.getUser_Agent());
			// This object is registered as the DeviceListener at creation. IM and chatroom
			// callbacks reach it only after the two setters below have run.
			device = CCPCall.createDevice(this, params);
			device.setOnIMListener(this);
			device.setOnChatroomListener(this);
			LogUtil.i("SDK_DEVICE", "[onInitialized] sdk init finished.");
		} catch (Exception exception) {
			LogUtil.e("SDK_DEVICE",  exception.toString());
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * Sends the disconnect broadcast with the exception message under "data", then shuts down the
	 * SDK and marks the client offline. onDisconnect uses the same action string for every reason
	 * except kick-off, so receivers handle both paths alike.
	 */
	@Override
	public void onError(Exception paramException) {
		Intent i = new Intent(
				"com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP");
		i.putExtra("data", paramException.getMessage());
		context.sendBroadcast(i);
		LogUtil.e("SDK_DEVICE",  "[onError] " + paramException.toString());
		CCPCall.shutdown();
		CCPAppManager.setClientOnline(false);
	}

	public Device getDevice() {
		return device;
	}

	/**
	 * Blocks the calling SDK thread, polling every 80 ms, until a handler exists or 3500 ms have
	 * passed. If no handler appears, the event is dropped with a warning. For example, a handler
	 * set 1 s after an event still receives it, while one set after 4 s does not.
	 */
	private void sendTarget(int what, Object obj) {
		t = System.currentTimeMillis();
		// 等待界面设置 handler，最多约 3.5 秒
		while (null == handler
				&& (System.currentTimeMillis() - t) < 3500) {
			try {
				// An interruption is ignored, so the loop keeps waiting until the deadline.
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}
		if (null == handler) {
			LogUtil.w("SDK_DEVICE",
					"[RLVoiceHelper] handler is null, activity maybe destory, wait...");
			return;
		} else {
			// Message.obtain(handler) binds the message to that handler, so sendToTarget delivers
			// it on the handler's own thread.
			Message msg = Message.obtain(handler);
			msg.what = what;
			msg.obj = obj;
			msg.sendToTarget();
		}

	}

	/**
	 * The online flag copies the device's actual state rather than assuming ONLINE. Then the
	 * connect broadcast goes out and the enterprise configuration is initialised.
	 */
	@Override
	public void onConnected() {

		CCPAppManager.setClientOnline(getDevice().isOnline() == Device.State.ONLINE);
		context.sendBroadcast(new Intent(
				"com.hisun.rentarix.intent.CASIntent.INTENT_CONNECT_CCP"));
		EnterpriseConfig.getInstance().init();
	}

	/**
	 * A kick-off logs the user out, broadcasts the kick-off action through the application and
	 * shows the dialog, then returns without updating the online flag or sending the disconnect
	 * broadcast. Every other reason refreshes the flag and broadcasts reason.getValue() under
	 * "data".
	 */
	@Override
	public void onDisconnect(Reason reason) {

		LogUtil.e("SDK_DEVICE",  "[onError] " + reason.getValue());
		if (reason == Reason.KICKEDOFF) {

			// 踢下线了，提示用户再次登陆
			CCPAppManager.doSwitchLogout(context);
			Intent intent = new Intent(
					"com.hisun.rentarix.intent.CASIntent.INTETN_INTETN_KICKOFF");
			SLDApplication.getInstance().sendBroadcast(intent);
			CCPAppManager.showKickOffDialog();
			return;
		} else {
			CCPAppManager.setClientOnline(getDevice().isOnline() == Device.State.ONLINE);
			Intent i = new Intent(
					"com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP");
			i.putExtra("data", reason.getValue());
			context.sendBroadcast(i);
		}
	}

	/**
	 * Each call-state callback sends only the call id as msg.obj, so handlers read it as a String.
	 */
	@Override
	public void onCallAlerting(String callid) {
		sendTarget(WHAT_ON_CALL_ALERTING, callid);
	}

	@Override
	public void onCallAnswered(String callid) {
		sendTarget(WHAT_ON_CALL_ANSWERED, callid);
	}

	@Override
	public void onCallProceeding(String callid) {
		sendTarget(WHAT_ON_CALL_PROCEEDING, callid);
	}

	@Override
	public void onCallPaused(String callid) {
		sendTarget(WHAT_ON_CALL_PAUSED, callid);
	}

	@Override
	public void onCallPausedByRemote(String callid) {
		sendTarget(WHAT_ON_CALL_PAUSED_REMOTE, callid);
	}

	@Override
	public void onCallReleased(String callid) {
		sendTarget(WHAT_ON_CALL_RELEASED, callid);
	}

	/**
	 * Both values travel in a Bundle under the com.ccp.phone keys, which the handler must read
	 * back with the same strings.
	 */
	@Override
	public void onCallTransfered(String callid, String destionation) {
		Bundle b = new Bundle();
		b.putString("com.ccp.phone.callid", callid);
		b.putString("com.ccp.phone.destionation", destionation);
		sendTarget(WHAT_ON_CALL_TRANSFERED, b);
	}

	/**
	 * The Reason enum is stored with putSerializable, so the handler must use getSerializable and
	 * cast it back to Reason.
	 */
	@Override
	public void onMakeCallFailed(String callid, Reason reason) {
		Bundle b = new Bundle();
		b.putString("com.ccp.phone.callid", callid);
		b.putSerializable("com.ccp.phone.reason", reason);
		sendTarget(WHAT_ON_CALL_MAKECALL_FAILED, b);
	}

	@Override
	public void onCallback(int reason, String src, String dest) {
	};

	/**
	 * Result hook held in mCallback.
	 */
	public interface RegistCallBack {
		void onRegistResult(int code, String msg);
	}

	public RegistCallBack mCallback;

	/**
	 * Clears the instance and all shared references. Afterwards getInstance creates a new helper,
	 * and registerCCP must run again before a device exists.
	 */
	public void release() {
		context = null;
		device = null;
		handler = null;
		sInstance = null;
	}

	@Override
	public void onCallMediaUpdateRequest(String callid, int reason) {

	}

	@Override
	public void onCallMediaUpdateResponse(String callid, int reason) {

	}

	/**
	 * Only this two-argument overload forwards anything. The width-and-height overload further
	 * down does nothing.
	 */
	@Override
	public void onCallVideoRatioChanged(String callid, String resolution) {
		Bundle b = new Bundle();
		b.putString("com.ccp.phone.callid", callid);
		b.putString("resolution", resolution);
		sendTarget(WHAT_ON_CALLVIDEO_RATIO_CHANGED, b);

	}

	@Override
	public void onCallMediaInitFailed(String callid, int reason) {

	}

	/**
	 * Only SYSCallComing is forwarded, and it carries an empty Bundle, so the handler reacts to
	 * the what code alone. Every other event is only logged.
	 */
	@Override
	public void onReceiveEvents(CCPEvents events) {
		LogUtil.d(TAG,  "Receive CCP events , " + events);
		if (events == CCPEvents.SYSCallComing) {
			Bundle b = new Bundle();

			sendTarget(WHAT_ON_RECEIVE_SYSTEM_EVENTS, b);
		}
	}

	@Override
	public void onFirewallPolicyEnabled() {

	}

	@Override
	public void onConfirmIntanceMessage(CloopenReason reason) {

	}

	/**
	 * Runs when an attachment download finishes and looks up the pending IMessageDetail keyed by
	 * fileName in the application's media map. On success it fills in duration or thumbnail, marks
	 * the row status 1, confirms receipt to the server, broadcasts the receive event and then
	 * notifies or vibrates. On reason codes 170016 or 170017 it deletes the stored message. The
	 * map entry is removed at the end, except when those two codes arrive with no pending detail,
	 * where the method returns early.
	 */
	@Override
	public void onDownloadAttached(CloopenReason reason, String fileName) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onDownloadAttachmentFiles ] "
 
						+ " reason " + reason.getReasonCode()
						+ " , fileName= " + fileName);

		showToastMessage(reason);
		IMessageDetail rMediaInfo = (IMessageDetail) SLDApplication
				.getInstance().getMediaData(fileName);
		try {
			if (!reason.isError()) {
				if (rMediaInfo != null) {
					String[] msgid = { rMediaInfo.getMessageId() };
					// 3：语音消息，4：图片消息
					if (rMediaInfo.getMessageType() == 3) {
						// The duration is computed from the downloaded file and is later passed to
						// setIMessageSendStatus.
						int time = TextUtil.calculateVoiceTime(rMediaInfo
								.getFileLocalPath());
						rMediaInfo.setDuration(time);
					} else if (rMediaInfo.getMessageType() == 4) {
						ImgInfo thumbImgInfo = ImgInfoStorage.getInstance()
								.getThumbImgInfo(rMediaInfo.getMessageId(),
										rMediaInfo.getFileLocalPath());

						ImgInfoStorage.getInstance().insertImageInfo(
								thumbImgInfo);
						BitmapFactory.Options options = BitmapUtil
								.getBitmapOptions(FileOperation
										.getFileUrlByFileName(
												FileAccessor.IMESSAGE_IMAGE,
												thumbImgInfo.getThumbImgPath()));
						IMessageDetail.ImageOptions imageOptions = new IMessageDetail.ImageOptions(
								options.outWidth, options.outHeight);
						SQLiteManager.getInstance().updateIMessageThumbPath(
								rMediaInfo.getMessageId(),
								"THUMBNAIL://" + rMediaInfo.getMessageId(),
								imageOptions);
					}
					SQLiteManager.getInstance().setIMessageSendStatus(
							rMediaInfo.getMessageId(),
							1,
							rMediaInfo.getDuration());
					// Confirms the message id with the server only after the local row has been
					// updated.
					getDevice().confirmIntanceMessage(msgid);

					// A message without a thread yet gets the session id looked up by its contact,
					// so the broadcast below carries a usable thread_id.
					if (rMediaInfo.getThreadId() <= 0) {
						long threadId = SQLiteManager
								.getInstance()
								.querySessionIdForByContactId(rMediaInfo
										.getContactId());
						rMediaInfo.setThreadId(threadId);
					}

					Intent intent = new Intent(
							"com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE");
					intent.putExtra("thread_id", rMediaInfo.getThreadId());
					intent.putExtra("recipients", rMediaInfo.getContactId());
					intent.putExtra("msg_id", rMediaInfo.getMessageId());
					context.sendBroadcast(intent);
 
					// For group contacts with a mobile number, the shown name is the display name
					// for that number, falling back to the number itself; otherwise it is the
					// contact id. A notification appears only when the global new-message flag is
					// set, after any existing one is cancelled. When checkNeedNotification is
					// false, the phone only vibrates.
					if (IMessageHelper.checkNeedNotification(rMediaInfo
							.getContactId())) {
						String contactDisplayName = rMediaInfo
								.getContactId();
						if (TextUtil.isGroupContact(rMediaInfo
								.getContactId())
								&& (!TextUtils.isEmpty(rMediaInfo
										.getMobileNum()))) {

							contactDisplayName = Global
									.getDisplayName(rMediaInfo
											.getMobileNum());

							if (TextUtils.isEmpty(contactDisplayName)) {
								contactDisplayName = rMediaInfo
										.getMobileNum();
							}
						}
						if (Global
								.getNewMessageNotifyFlags()) {
							CCPNotificationManager
									.getInstance()
									.forceCancelNotification();
							CCPNotificationManager
									.getInstance()
									.showCustomNewMessageNotification(
											context,
											rMediaInfo.getMessageBody(),
											contactDisplayName,
											rMediaInfo.getMessageType());
						}
					} else {
						CCPVibrateUtil.getInstace().doVibrate();
					}
				} 

			} else {

				// showToastMessage stays silent for these same two codes.
				if (reason.getReasonCode() == 170016
						|| reason.getReasonCode() == 170017) {
					if (rMediaInfo != null) {
						SQLiteManager.getInstance().deleteIMessage(
								rMediaInfo.getMessageId());
					} else {
						return;
					}
				}
			}
			SLDApplication.getInstance().removeMediaData(fileName);
		} catch (Exception e) {
			// An exception is only printed, and the media map entry is kept whenever the failure
			// happens before removeMediaData.
			e.printStackTrace();
		}
	}

	/**
	 * 录音播放完成的回调
	 */
	@Override
	public void onFinishedPlaying() {
	}

	/**
	 * Dispatches by runtime type. IMCooperMsg goes to handleIMCooperMsgInHsp, IMAttachedMsg to
	 * handleIMAttachedMsg and IMTextMsg to handleIMTextMsg, each receiving this helper. The
	 * group-related types fall into an empty branch, and any other type is ignored too.
	 */
	@Override
	public void onReceiveInstanceMessage(InstanceMsg msg) {
		if (msg == null) {
			return;
		}
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class), msg
				.getClass().getName());
		if (msg == null) {
			return;
		}
		try {
			if (msg instanceof IMAttachedMsg || msg instanceof IMTextMsg
					|| msg instanceof IMCooperMsg) {
				if ((msg instanceof IMAttachedMsg)
						|| (msg instanceof IMCooperMsg)) {
					if (msg instanceof IMCooperMsg) {
						IMessageHelper.handleIMCooperMsgInHsp(this,
								(IMCooperMsg) msg);
					} else {
						IMessageHelper.handleIMAttachedMsg(this,
								(IMAttachedMsg) msg);
					}
				} else if (msg instanceof IMTextMsg) {
					IMessageHelper.handleIMTextMsg(this, (IMTextMsg) msg);
				}
			} else if (msg instanceof IMInviterMsg
					|| msg instanceof IMJoinGroupMsg
					|| msg instanceof IMProposerMsg
					|| msg instanceof IMRemoveMemeberMsg
					|| msg instanceof IMReplyJoinGroupMsg
					|| msg instanceof IMDismissGroupMsg
					|| msg instanceof IMQuitGroupMsg) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One message is posted per amplitude sample, and each post can block for up to 3.5 s while no
	 * handler is set.
	 */
	@Override
	public void onRecordingAmplitude(double amplitude) {
		Bundle b = new Bundle();
		b.putDouble("com.ccp.phone.amplitude", amplitude);
		sendTarget(WHAT_ON_AMPLITUDE, b);
	}

	@Override
	public void onRecordingTimeOut(long mills) {
		Bundle b = new Bundle();
		b.putLong("mills", mills);
		sendTarget(WHAT_ON_RECODE_TIMEOUT, b);
	}

	/**
	 * Updates the stored send status, then forwards the reason code and the message to the UI. It
	 * forwards even when the update failed or was skipped, and does nothing when data is null. For
	 * example, an error with code 230007 leaves msgType at -1, so the database is untouched but
	 * the handler still receives 230007. For attachments, the attach state is set to 4 before the
	 * status is written.
	 */
	@Override
	public void onSendInstanceMessage(CloopenReason reason, InstanceMsg data) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onSendInstanceMessage ] on send Instance Message that reason .. "
						+ reason.getReasonCode());
		showToastMessage(reason);
		if (data != null) {
			try {
				// 1：发送成功，0：发送失败，230007（语音发送被取消）时不更新状态
				int msgType = -1;
				if (!reason.isError()) {
					msgType = 1;
				} else if (reason.getReasonCode() != 230007) {
					msgType = 0;
				}
				if (msgType != -1) {
					String messageId = null;
					if (data instanceof IMTextMsg) {
						messageId = ((IMTextMsg) data).getMsgId();
					} else if (data instanceof IMAttachedMsg) {
						IMAttachedMsg msg = (IMAttachedMsg) data;
						messageId = ((IMAttachedMsg) data).getMsgId();
						SQLiteManager.getInstance().updateAttachState(
								messageId, 4);
					}
					SQLiteManager.getInstance().setIMessageSendStatus(
							messageId, msgType);
				}
			} catch (Exception e) {
			}
			Bundle b = new Bundle();
			b.putInt("com.ccp.phone.reason", reason.getReasonCode());
			b.putSerializable("com.ccp.phone.mediamsg", data);
			sendTarget(WHAT_ON_SEND_MEDIAMSG_RES, b);
		}
	}

	/**
	 * Acts only on errors. Code 230007 shows a toast saying voice sending was cancelled, 108037
	 * and 108032 show one saying someone is already speaking, 170016 and 170017 show nothing, and
	 * every other code goes to ErrorMessage.getErrorMessage.
	 */
	public void showToastMessage(CloopenReason reason) {
		if (reason != null && reason.isError()) {

			if (reason.getReasonCode() == 230007) {
				Toast.makeText(context, "语音发送被取消", Toast.LENGTH_SHORT).show();
			} else if (reason.getReasonCode() == 108037
					|| reason.getReasonCode() == 108032) {
				Toast.makeText(context, "当前有用户正在讲话", Toast.LENGTH_SHORT).show();
			} else if (reason.getReasonCode() == 170016
					|| reason.getReasonCode() == 170017) {

			} else {
				ErrorMessage.getErrorMessage(reason);
			}
		}
	}

	/**
	 * 控麦返回结果，包括成功与失败 ，当前麦序是处于控麦状态，可以开始发送语音
	 *
	 * @param reason
	 */
	@Override
	public void onControlMicState(CloopenReason reason, String speaker) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onControlMicState ] control mic return  , reason "
						+ reason.getReasonCode() + " , and speaker " + speaker);
		showToastMessage(reason);

		// The reason code and speaker are sent whether mic control succeeded or failed, so the
		// handler must check the code itself.
		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		b.putString("com.ccp.phone.interphone.speaker", speaker);

		sendTarget(WHAT_ON_CONTROL_MIC, b);
	}

	/**
	 * 查询语音会议成员回调
	 *
	 * @param reason
	 * @param member
	 *            当前成员集合
	 */
	@Override
	public void onInterphoneMembers(CloopenReason reason,
			List<InterphoneMember> member) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onInterphoneMembers ] on inter phone members that .. "
						+ member);

		showToastMessage(reason);
		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		// The cast requires the SDK to supply an ArrayList, because putSerializable needs a
		// Serializable list.
		b.putSerializable("com.ccp.phone.interphone.members",
				(ArrayList<? extends Serializable>) member);

		sendTarget(WHAT_ON_INTERPHONE_MEMBERS, b);
	}

	/**
	 * 开启语音会议结果
	 */
	@Override
	public void onInterphoneState(CloopenReason reason, String confNo) {

	}

	@Override
	public void onReceiveInterphoneMsg(InterphoneMsg body) {

	}

	/**
	 * 释放控麦返回结果，包括成功与失败
	 *
	 * @param reason
	 */
	@Override
	public void onReleaseMicState(CloopenReason reason) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onReleaseMicState ] on release mic return reason  .. "
						+ reason.getReasonCode());

		showToastMessage(reason);

		// The handler gets only the reason code and must tell success from failure by it.
		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		sendTarget(WHAT_ON_RELEASE_MIC, b);
	}

	/**
	 * Uses a broadcast rather than sendTarget, so it never waits for a handler and reaches
	 * receivers even when no screen has set one.
	 */
	@Override
	public void onChatroomDismiss(CloopenReason reason, String roomNo) {

		Intent intent = new Intent(
				"com.hisun.rentarix.intent.CASIntent.INTENT_CHAT_ROOM_DISMISS");
		showToastMessage(reason);
		intent.putExtra("roomNo", roomNo);

		context.sendBroadcast(intent);
	}

	/**
	 * 成员邀请网络电话返回
	 *
	 * @param reason
	 * @param confNo
	 */
	@Override
	public void onChatroomInviteMembers(CloopenReason reason, String confNo) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onChatRoomInvite ] reason " + reason + " , confNo "
						+ confNo);

		showToastMessage(reason);

		// The same Bundle goes both to the handler and into the broadcast extras. The broadcast is
		// sent only after sendTarget returns, which can take up to 3.5 s when no handler is set.
		Bundle b = new Bundle();

		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		b.putString("com.ccp.phone.interphone.confNo", confNo);
		sendTarget(WHAT_ON_CHATROOM_INVITE, b);

		Intent intent = new Intent(
				"com.hisun.rentarix.intent.CASIntent.INTENT_CHAT_ROOM_INVITE");
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	/**
	 * 查询常话成员返回
	 *
	 * @param reason
	 * @param member
	 *            当前成员集合
	 */
	@Override
	public void onChatroomMembers(CloopenReason reason,
			List<ChatroomMember> member) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onChatRoomMembers ] on Chat Room  members that .. " + member);

		showToastMessage(reason);
		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		b.putSerializable("com.ccp.phone.chatroom.members",
				(ArrayList<? extends Serializable>) member);

		sendTarget(WHAT_ON_CHATROOM_MEMBERS, b);
	}

	@Override
	public void onChatroomRemoveMember(CloopenReason reason, String member) {

		showToastMessage(reason);

		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		// The removed member travels under "kick_member" with the kick-member code, unlike the
		// interphone-prefixed keys used elsewhere.
		b.putString("kick_member", member);

		sendTarget(WHAT_ON_CHATROOM_KICKMEMBER, b);
	}

	/**
	 * 创建电话会议返回
	 *
	 * @param reason
	 * @param confNo
	 *            语音会议ID
	 */
	@Override
	public void onChatroomState(CloopenReason reason, String confNo) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onChatRoomState ] reason " + reason + " , confNo "
						+ confNo);

		showToastMessage(reason);

		Bundle b = new Bundle();

		// Carries the same keys as the invite result but uses WHAT_ON_CHATROOM, so the handler
		// tells the two apart by the what code.
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		b.putString("com.ccp.phone.interphone.confNo", confNo);
		sendTarget(WHAT_ON_CHATROOM, b);
	}

	/**
	 * 查询常话会议返回
	 *
	 * @param reason
	 * @param chatRoomList
	 *            返回常话会议集合
	 */
	@Override
	public void onChatrooms(CloopenReason reason,
			List<Chatroom> chatRoomList) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onChatrooms ] on Chat Room  chatrooms that .. "
						+ chatRoomList);

		showToastMessage(reason);
		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		// As with the member lists, this cast requires the SDK to supply an ArrayList.
		b.putSerializable("com.ccp.phone.chatroom.chatroomList",
				(ArrayList<? extends Serializable>) chatRoomList);

		sendTarget(WHAT_ON_CHATROOM_LIST, b);
	}

	/**
	 * 常话接收消息
	 *
	 */
	@Override
	public void onReceiveChatroomMsg(ChatroomMsg msg) {
		// The whole ChatroomMsg is serialized into the Bundle, and its room number is read for the
		// log before that.
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onReceiveChatRoomMsg ] Receive Chat Room message  , id :"
						+ msg.getRoomNo());

		Bundle b = new Bundle();
		b.putSerializable("com.ccp.phone.chatroom.chatroomMsg", msg);

		sendTarget(WHAT_ON_CHATROOM_SIP_MESSAGE, b);

	}

	@Override
	public void onTransferStateSucceed(String callid, boolean result) {

	}

	@Override
	public void onSetMemberSpeakOpt(CloopenReason reason, String member) {
		LogUtil.d(LogUtil.getLogUtilsTag(RLVoiceHelper.class),
				"[onSetMemberSpeakOpt ] reason " + reason + " , member "
						+ member);

		showToastMessage(reason);

		Bundle b = new Bundle();

		// Reuses the interphone speaker key for the affected member under the member-forbid code.
		b.putInt("com.ccp.phone.reason", reason.getReasonCode());
		b.putString("com.ccp.phone.interphone.speaker", member);
		sendTarget(WHAT_ON_SET_CHATROOM_MEMBER_FORBID, b);
	}

	/**
	 * True only when a device exists and its current call id is null or empty. It is false before
	 * createDevice, after release and while any call id is held.
	 */
	public boolean isCanCall() {
		if (device != null && TextUtils.isEmpty(device.getCurrentCall())) {
			return true;
		}
		return false;
	}

	@Override
	public void onCallMediaInitFailed(String callid, Device.CallType callType) {

	}

	@Override
	public void onCallVideoRatioChanged(String callid, int width, int height) {

	}

	@Override
	public void onSwitchCallMediaTypeRequest(String callid, Device.CallType callType) {

	}

	@Override
	public void onSwitchCallMediaTypeResponse(String callid, Device.CallType callType) {

	}

	@Override
	public void onDtmfReceived(String callid, char dtmf) {

	}

	/**
	 * All three conditions must hold: SDK initialised, a device created and the device reporting
	 * ONLINE. Unlike isCanCall, it also checks CCPCall.isInitialized().
	 */
	public boolean isOnline() {
		return CCPCall.isInitialized() && device != null
				&& Device.State.ONLINE == device.isOnline();
	}

}
