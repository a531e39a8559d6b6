/*
 * Keeps the app's background voice connection and network bookkeeping running. onCreate starts a
 * worker HandlerThread and wraps it in mServiceHandler, makes a main-thread handler, registers
 * InnerCoreReceiver for connectivity, screen, account and alarm broadcasts, schedules a repeating
 * daily alarm, and registers the voice client when a logged-in user is found. The receiver turns
 * most broadcasts into what codes on handler; connectivity changes are posted to the worker, where
 * updateNetworkState refreshes ProtocolUtil's network state and APN, and the voice client is
 * re-registered if the network is up and no device exists. onStartCommand queues each intent to
 * the worker, and onDestroy undoes the setup.
 */
package com.rentarix.whapp.pluge.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.hisun.phone.core.voice.CCPCall;
import com.rentarix.whapp.R;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.ProtocolUtil;
import com.rentarix.whapp.util.ProtocolUtil.APN;
import com.rentarix.whapp.util.ProtocolUtil.NetworkState;

import java.net.SocketTimeoutException;

public class HSCoreService extends Service {

	public static final String ACTION_GET_PHOTO = "get_photos";
	public static final String ACTION_RESEND_MOBILES = "resend_mobiles";
	public static final String ACTION_CHECK_VERSION = "check_version";
	public static final String ACTION_BIND_LISTENER = "bind_listener";
	public static final String ACTION_UNBIND_LISTENER = "unbind_listener";
	public static final String ACTION_RESTART_TIMER = "restart_timer";
	public static final String ACTION_STOP = "stop_service";

	public static final int TYPE_ALL = 0, TYPE_ADD = 1, TYPE_DEL = 2, TYPE_DYNAMIC = 3;

	// 一天的时间
	public static final int NEXT_OF_DAY = 24 * 60 * 60 * 1000;
	// 十分钟
	public static final int NEXT_OF_TEN_MINUTES = 10 * 60 * 1000;

	/**
	 * 4 * 60 * 1000 = 240000 ms, four minutes.
	 */
	public static final int NEXT_OF_HOLD = 4 * 60 * 1000;

	/**
	 * WHAT_USER_ACTIVED, WHAT_ACCOUNT_LOGOUT, WHAT_ALARM_TRRIGER, WHAT_SCREEN_OFF and
	 * WHAT_SCREEN_ON are the what codes InnerCoreReceiver sends to handler.
	 */
	public static final int WHAT_USER_ACTIVED = 0x0019;

	public static final int WHAT_ALARM_TRRIGER = 0x0028;

	public static final int WHAT_ACCOUNT_LOGOUT = 0x0026;

	public static final int WHAT_SYS_UPDATED = 0x0027;

	public static final int WHAT_UPDATE_STATUS = 0x0025;

	public static final int WHAT_QUERY_PRIVATE_GROUPS = 0x0020;

	public static final int WHAT_ENTERPRISE_BOOK = 0x0018;

	public static final int WHAT_UPLOAD_MOBILES = 0x0021;

	public static final int WHAT_SCREEN_ON = 0x0035;

	public static final int WHAT_SCREEN_OFF = 0x0036;

	// 服务器出现异常
	public static final int WHAT_SERVER_ERROR = 0x0034;
	public static int K = 1;

	private NotificationManager mNotificationManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * -1 means no active network; otherwise it holds the ConnectivityManager type read in
	 * updateNetworkState.
	 */
	private int curNetworkType = -1;
	/**
	 * Never reset to -1 on disconnect, so reconnecting to the same type as before does not count
	 * as a type change.
	 */
	private int lastConnectedNetworkType = -1;
	/**
	 * Compared between updates only while the network stays on WiFi; cleared whenever it does not.
	 */
	private String lastWifiSSID;
	/**
	 * Set only in the receiver constructor, when no network is active at service creation.
	 */
	private long lastDisconnectTime = 0;
	private int lastStartId = -1;
	/**
	 * Created in onCreate without a looper argument, so it is bound to the looper of the thread
	 * running onCreate.
	 */
	private Handler handler;
	/**
	 * Runs on the worker HandlerThread; onDestroy sets it to null, which turns postCommand into a
	 * no-op.
	 */
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;
	private ClientAuthInfo clientAuth;
	private AlarmManager alarmManager;
	/**
	 * Set by the force-deactive broadcast; while true, notifyActivity sends nothing on destroy.
	 */
	private boolean mFoceDeactive;
	// 内置广播
	private InnerCoreReceiver receiver;

	public static final String[] TEST_ADDR = { "10000000001", "10000000002", "10000000003", "10000000004", "10000000005",
			"10000000006", "10000000007" };

	@Override
	public void onCreate() {

		// Below API 18 the service is made foreground with an empty Notification.
		if (Build.VERSION.SDK_INT < 18) {
			// 设置service为前台服务，提高优先级
			startForeground(-1213, new Notification());
		}

		// The worker thread must be started before getLooper, which waits until the thread's
		// looper exists.
		HandlerThread thread = new HandlerThread("HSCoreService");
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		// Network broadcasts are posted through mServiceHandler, so it must exist before the
		// receiver is registered below.
		handler = new Handler();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 系统激活收到的广播
		filter.addAction("com.hisun.phone.intent.HisunIntent.ACTION_SYS_ACTIVED_RECEIVER");
		// 账号被强制下线
		filter.addAction("com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT");
		// 监听用户被强制反激活
		filter.addAction("com.hisun.rentarix.intent.CASIntent.ACTION_FORCE_DEACTIVE");

		filter.addAction("com.hisun.phone.intent.HisunIntent.ACTION_ALARM_TRRIGER");

		filter.addAction("com.hisun.phone.intent.HisunIntent.ACTION_ALARM_AT_TIME");
		// 企业通讯录定时拉取的广播
		filter.addAction("com.hisun.rentarix.intent.CASIntent.ACTION_ENTERPRISE_BOOK");

		filter.addAction("com.hisun.rentarix.intent.CASIntent.ACTION_ENTERPRISE_BOOK");

		// 监听系统是否休眠
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		// 监听是否唤醒
		filter.addAction(Intent.ACTION_SCREEN_ON);

		// 监听群组列表是否变动
		filter.addAction("com.hisun.rentarix.intent.CASIntent.ACTION_UPDATE_GROUPLIST");

		filter.addAction(Intent.ACTION_BATTERY_CHANGED);

		// 2147483647 is Integer.MAX_VALUE, the highest receiver priority for ordered broadcasts.
		filter.setPriority(2147483647);

		// Building the receiver reads the current network right away, seeding curNetworkType and
		// lastConnectedNetworkType before any connectivity broadcast.
		receiver = new InnerCoreReceiver();
		registerReceiver(receiver, filter);
		LogUtil.w("[HSCService] onCreate");
		ProtocolUtil.initNetwork(this.getApplicationContext());

		LogUtil.i("[HSCService] fetch listener from CASApplication.");

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Create a partial wake lock
		PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);
		// The lock is created but not acquired here; onDestroy releases it only if held.
		wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HSCoreService.class.getName());
		// Must be assigned before setAlarmTime below, which uses it.
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 设置提醒的时间为从现在开始的20秒,时间间隔为24小时
		setAlarmTime(System.currentTimeMillis() + 20000, NEXT_OF_DAY, "com.hisun.phone.intent.HisunIntent.ACTION_ALARM_TRRIGER");

		// 如果用户在登录状态下，则连接服务器
		if (isClientAuth()) {
			// Runs only for a logged-in user; otherwise registration waits for a later network
			// change in handleNetChanged.
			RLVoiceHelper.getInstance().registerCCP();
		}

	}

	/**
	 * 判断用户是否已经注册
	 */
	private boolean isClientAuth() {
		// The auth record is queried only while the cache is null; once loaded it is reused until
		// onDestroy clears it.
		if (clientAuth == null) {
			clientAuth = SQLManager.getInstance().queryClientAuthInfo();
		}
		// All three must hold: a stored record, a non-null user id, and LoginStateUtil reporting a
		// login.
		boolean isReg = clientAuth != null && clientAuth.getUserid() != null && LoginStateUtil.wasLogin();
		LogUtil.w("[ClientAuth] user " + (isReg ? " has been register." : " has not been register."));
		return isReg;
	}

	/**
	 * Tells listeners the service process is going away, carrying its pid; skipped after a forced
	 * deactivation.
	 */
	private void notifyActivity() {
		if (!mFoceDeactive) {
			int pid = android.os.Process.myPid();
			Intent intent = new Intent("com.hisun.phone.intent.HisunIntent.ACTION_SERVICE_DESTORY");

			intent.putExtra("HSCSERVICE_ID", pid);
			sendBroadcast(intent);
			LogUtil.e(LogUtil.getLogUtilsTag(this.getClass()), "notifyActivity HSCoreService OnDestory ");
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers reach the service via startService intents and
		// broadcasts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts this sticky service; nothing is queued
		// then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// The intent and its start id go to the worker thread, so onStartCommand returns without
		// waiting.
		Message msg = mServiceHandler.obtainMessage();
		msg.obj = intent;
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);
		// stopSelfResult stops the service only if the given id is the newest start id; with ids 3
		// then 4, calling it with 3 leaves the service running.
		if (lastStartId != -1) {
			stopSelfResult(lastStartId);
		}
		lastStartId = startId;

		// START_STICKY makes the system recreate the service after it is killed, redelivering a
		// null intent.
		return START_STICKY;

	}

	@Override
	public void onDestroy() {
		if (mNotificationManager != null) {
			// Uses the same id as showNotification, so its notification is removed.
			mNotificationManager.cancel(R.string.app_name);
		}

		if (wakeLock.isHeld()) {
			LogUtil.v("release partial WakeLock");
			wakeLock.release();
		}
		// Released and nulled so that a later isClientAuth queries the database again.
		if (clientAuth != null) {
			clientAuth.released();
			clientAuth = null;
		}
		lastStartId = -1;

		try {
			// unregisterReceiver throws if the receiver is not registered; that exception is
			// swallowed.
			unregisterReceiver(receiver);
		} catch (Exception ignored) {
			// 防止出现异常，处理
		}

		// Quitting the looper ends the worker thread; runnables still queued on it do not run.
		if (mServiceLooper != null) {
			mServiceLooper.quit();
		}
		mServiceHandler = null;
		// Builds a matching PendingIntent (same action, request code 0), so AlarmManager cancels
		// the alarm set in onCreate.
		cancelAlarmTime("com.hisun.phone.intent.HisunIntent.ACTION_ALARM_TRRIGER");
		notifyActivity();
		CCPCall.shutdown();
		super.onDestroy();
	}

	/**
	 * Sends to the main-thread handler after delayTime milliseconds.
	 */
	void sendToTarget(int what, Object obj, long delayTime) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessageDelayed(message, delayTime);
	}

	/**
	 * Synchronized, and delivers to the main-thread handler at once.
	 */
	synchronized void sendToTarget(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.setTarget(handler);
		message.obj = obj;
		message.sendToTarget();
	}

	/**
	 * Queues an Intent for the given action on the worker handler; arg1 stays 0, unlike messages
	 * from onStartCommand.
	 */
	void sendToTarget(String action) {
		Message msg = mServiceHandler.obtainMessage();
		msg.obj = new Intent(action);
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Uses the older Notification constructor and setLatestEventInfo; message becomes the content
	 * title and title the content text.
	 */
	private void showNotification(String message, String title, String link, String version) {
		int icon = R.drawable.icon_ihu_tag;
		Notification noti = new Notification(icon, title, System.currentTimeMillis());
		noti.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

		// 本地文件是否存在，如果存在则播放，如果不存在则播放系统默认的声音
		if (FileAccessor.isAudioExist(this)) {
			// A local audio file, when present, replaces the default sound.
			noti.sound = Uri.parse(FileAccessor.getOGGFilePath());
		} else {
			noti.defaults = Notification.DEFAULT_SOUND;
		}

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent and replaces
		// its data with the new link.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		noti.setLatestEventInfo(this, message, title, contentIntent);

		// Posting under the fixed id R.string.app_name replaces any notification shown earlier.
		mNotificationManager.notify(R.string.app_name, noti);
	}

	/**
	 * 监听广播的内部类
	 */
	class InnerCoreReceiver extends BroadcastReceiver {
		/**
		 * Captures the network state at registration time, so the first connectivity broadcast
		 * compares against a known type.
		 */
		public InnerCoreReceiver() {
			updateNetworkState();
			if (curNetworkType == -1) {
				lastDisconnectTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.d(LogUtil.getLogUtilsTag(this.getClass()), "onReceive action " + intent.getAction());
				handleNetChanged(intent);
			} else if (intent.getAction().equals("com.hisun.phone.intent.HisunIntent.ACTION_SYS_ACTIVED_RECEIVER")) {
				// The activation message is delayed by 3000 ms.
				handler.sendEmptyMessageDelayed(WHAT_USER_ACTIVED, 3000);
			}else if (intent.getAction().equals("com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT")) {
				handler.sendEmptyMessage(WHAT_ACCOUNT_LOGOUT);
			} else if (intent.getAction().equals("com.hisun.phone.intent.HisunIntent.ACTION_ALARM_TRRIGER")) {
				handler.sendEmptyMessage(WHAT_ALARM_TRRIGER);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				handler.sendEmptyMessage(WHAT_SCREEN_OFF);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				handler.sendEmptyMessage(WHAT_SCREEN_ON);
			} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// 电量变化不做处理
			} else if (intent.getAction().equals("com.hisun.rentarix.intent.CASIntent.ACTION_FORCE_DEACTIVE")) {
				// Only the flag changes here; no message is sent.
				mFoceDeactive = true;

			} else if ("com.hisun.rentarix.intent.CASIntent.ACTION_ENTERPRISE_BOOK".equals(intent.getAction())) {
				// 是否需要上传企业通讯录
				sendToTarget("com.hisun.rentarix.intent.CASIntent.ACTION_ENTERPRISE_BOOK");
			}
		}
	}

	/**
	 * Bound to the worker looper; runnables from postCommand run on this thread.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

	}

	/**
	 * Picks a ProtocolHandler by the resource's protocol and runs it; a null Document becomes a
	 * HandlerException.
	 */
	private Document handleNetwork(Resource res) throws HandlerException, SocketTimeoutException {
		ProtocolHandler handler = Connection.getProtocolHandler(res.getRequestProtocol());
		Document document = handler.handle(res);
		if (document == null)
			throw new HandlerException("无法连接到服务器，请检查你的网络或稍后重试");

		String respCode = document.getRespCode();
		// A response code other than "000000" is only logged; the document is still returned with
		// the request key attached.
		if (!respCode.equals("000000")) {
			LogUtil.e(LogUtil.getLogUtilsTag(this.getClass()),
					"Server return error code [" + respCode + "], don't retry it.");
		}

		document.setRequestKey(res.getRequestKey());

		return document;
	}

	/**
	 * 设置循环提醒
	 * 
	 * @param triggerAtTime
	 *            :触发的时间
	 * @param interval
	 *            :触发的时间间隔
	 * @param type
	 *            :触发事件之后发出的广播类型
	 */
	private void setAlarmTime(long triggerAtTime, long interval, String type) {
		// FLAG_CANCEL_CURRENT replaces any PendingIntent with the same action and request code 0,
		// so calling again reschedules; RTC_WAKEUP wakes the device when the alarm fires.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(type), PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, sender);
	}

	/**
	 * 取消指定的循环提醒
	 * 
	 * @param type
	 *            : 触发之后的广播类型
	 */
	private void cancelAlarmTime(String type) {
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(type), PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender);
	}

	/**
	 * Does nothing once onDestroy has nulled mServiceHandler.
	 */
	private void postCommand(Runnable runnable) {
		if (mServiceHandler != null) {
			mServiceHandler.post(runnable);
		}
	}

	/**
	 * Returns true when a connected network's type differs from the last connected type, or when
	 * WiFi stays on but the SSID differs; for example, mobile then WiFi gives true, and WiFi then
	 * WiFi with the same SSID gives false.
	 */
	private boolean updateNetworkState() {
		boolean result = false;

		try {
			// Previous connected type, saved before the new value overwrites it.
			int old = lastConnectedNetworkType;
			ConnectivityManager conMan = (ConnectivityManager) this.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conMan.getActiveNetworkInfo();
			if (net != null) {
				// 保存最后一次网络连接的状态
				lastConnectedNetworkType = curNetworkType = net.getType();

				// CONNECTING already counts as connected.
				if (net.getState() == NetworkInfo.State.CONNECTING || net.getState() == NetworkInfo.State.CONNECTED) {
					// 设置联网状态为已联网
					ProtocolUtil.setNetworkState(NetworkState.CONNECTED);
				} else if (net.getState() == NetworkInfo.State.DISCONNECTED) {
					// 设置联网状态不是已联网
					ProtocolUtil.setNetworkState(NetworkState.DISCONNECTED);
				} else {
					ProtocolUtil.setNetworkState(NetworkState.UNKNOWN);
				}

				if (net.getType() == ConnectivityManager.TYPE_WIFI) {
					// 如果当前联网方式是WIFI，则设置APN为WIFI
					ProtocolUtil.setApn(APN.WIFI);
				} else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
					// 联网方式为移动网络
					String subTypeName = net.getSubtypeName();
					// For 2G-class subtypes the APN comes from the network's extra info; any other
					// mobile subtype is set to WONET.
					if ("EDGE".equalsIgnoreCase(subTypeName) || "GPRS".equalsIgnoreCase(subTypeName)
							|| "2G".equalsIgnoreCase(subTypeName)) {
						String extName = net.getExtraInfo();
						if (extName != null) {
							if ("3GNET".equalsIgnoreCase(extName)) {
								ProtocolUtil.setApn(APN.WONET);
							} else {
								// valueOf throws for a name outside the APN enum; the outer catch
								// then ends the update, leaving the APN unchanged and the result
								// false.
								APN mAPN = APN.valueOf(extName.toUpperCase());
								if (mAPN == APN.CMWAP || mAPN == APN.UNIWAP || mAPN == APN.CTWAP) {
									ProtocolUtil.setApn(mAPN);
								} else if (mAPN == APN.CMNET || mAPN == APN.UNINET || mAPN == APN.CTNET) {
									ProtocolUtil.setApn(mAPN);
								} else if (mAPN == APN.INTERNET) {
									ProtocolUtil.setApn(mAPN);
								}
							}
						}
					} else {
						ProtocolUtil.setApn(APN.WONET); // 以3G方式连接
					}
				}
			} else {
				// With no active network only the current type is cleared;
				// lastConnectedNetworkType keeps its value.
				curNetworkType = -1;
				ProtocolUtil.setNetworkState(NetworkState.UNKNOWN);
				ProtocolUtil.setApn(APN.UNKNOWN);
			}
			// A change is reported only while some network is active.
			if (curNetworkType != -1 && lastConnectedNetworkType != old)
				result = true;

			// The SSID is checked only for WiFi to WiFi; the first such check after lastWifiSSID
			// was cleared compares against null, so it returns true.
			if (curNetworkType == ConnectivityManager.TYPE_WIFI
					&& old == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiMan = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiMan.getConnectionInfo();
				if (info != null) {
					String old2 = lastWifiSSID;
					lastWifiSSID = info.getSSID();
					if (lastWifiSSID == null || !lastWifiSSID.equals(old2))
						result = true;
				} else {
					lastWifiSSID = null;
				}
			} else {
				lastWifiSSID = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs on the worker thread; the connectivity extra is only logged.
	 */
	private void handleNetChanged(final Intent intent) {
		postCommand(new Runnable() {
			@Override
			public void run() {
				boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				boolean typeChanged = updateNetworkState();

				LogUtil.w("[NeedReconnected]" + " type: " + curNetworkType + ", network state: " + connected
						+ ", connect type changed: " + typeChanged);

				// Re-registers the voice client when the network is up, no device exists yet and
				// the user is authorized.
				if (ProtocolUtil.isConnected() && RLVoiceHelper.getInstance().getDevice() == null) {
					if (isClientAuth()) {
						RLVoiceHelper.getInstance().registerCCP();
					}
				}
			}
		});
	}

}
