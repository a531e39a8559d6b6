/*
 * Takes incoming IM messages (text, attachment and cooperation/enterprise messages), stores each
 * as an IMessageDetail in SQLite, then broadcasts a receive intent and vibrates or shows a
 * notification. Every handler drops messages from the own VoIP account, picks the conversation
 * contact from sender and receiver, and builds the record through IMessageDetailFactory. A handler
 * goes on to broadcast or download only when insertIMessage returns ids. Media messages get a
 * fresh local file from getFilePath and are queued on the device's downloadAttached. Admin-looking
 * accounts (isAdmin) are stored under the shared "@system.com" contact.
 */
package com.rentarix.whapp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.enterprise.EnterpriseUtils;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.sqlite.UserSettingInfoStorage;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;
import com.rentarix.whapp.ui.im.UserSetting;
import com.rentarix.whapp.ui.preference.CCPPreferenceSettings;
import com.rentarix.whapp.ui.preference.CCPPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IMessageHelper {

	/**
	 * Created on the first getInstance call; the handlers are all static and never read it.
	 */
	public static IMessageHelper mInstance = null;
	private static String TAG = IMessageHelper.class.getSimpleName();

	public static IMessageHelper getInstance() {
		if (mInstance == null) {
			mInstance = new IMessageHelper();
		}

		return mInstance;
	}

	/**
	 * Handles a text message in this order: filter by msgType, pay and unfollow side effects,
	 * resolve and profile the contact, store, broadcast, then alert.
	 */
	public static void handleIMTextMsg(RLVoiceHelper rlVoiceHelper, IMTextMsg iTextMsg) {
			Context context =CCPAppManager.getContext();
			String sender = iTextMsg.getSender();
			String message = iTextMsg.getMessage();
			String receiver = iTextMsg.getReceiver();
			String userdata = iTextMsg.getUserData();
			String msg_type = getUserDataByKey(userdata, "msgType");
			// Messages whose userdata msgType is any of these five kinds are ignored completely,
			// with no storage or broadcast; case is ignored, so "Notice" matches too.
			if ("company".equalsIgnoreCase(msg_type) || "notice".equalsIgnoreCase(msg_type)
					|| "clinic".equalsIgnoreCase(msg_type)
					|| "PHONEBOOKMSG".equalsIgnoreCase(msg_type) ||"helper".equalsIgnoreCase(msg_type)) {
				return;
			}
			
			/** 处理微惠支付通知 */
			handleWHPay(context, userdata);
			
			/** 取消关注 */
			String userId = cancleAttention(sender, message, userdata);
			// A non-empty id means an admin account reported connectStatus "3" for that user; the
			// attention flag is set to "0" and the message itself is not stored.
			if (!TextUtils.isEmpty(userId)) {
				SQLManager.getInstance().updateAttentionStatusByUserId(userId, "0");
				return;
			}

			// These checks run after the pay and unfollow handling, so those side effects still
			// fire for empty or self-sent messages.
			if ((TextUtils.isEmpty(sender)) || (TextUtils.isEmpty(receiver)) || Global.clientInfo().getVoipAccount().equals(sender)){
				return;
			}
			

			// The contact is the other party: the sender when we are the receiver, otherwise the
			// receiver, which the later isGroupContact test shows may be a group id.
			String contactId = Global.clientInfo().getVoipAccount().equals(receiver) ? sender : receiver;
			LogUtil.i(TAG, contactId);
			// Non-admin contacts that are unknown, or whose attention state isn't 1, get their
			// profile info fetched and saved.
			if (!isAdmin(contactId)) {
				if ((!SQLManager.getInstance().isExists(contactId))
						|| (SQLManager.getInstance().obtainAttentionStateByVoip(contactId) != 1)) {
					SQLManager.getInstance().obtainOtherInfoWithSave(contactId, null);
				}
			}
			// Insert type passed to insertIMessage: 1 by default, 4 for group tip messages.
			int type = 1;
			
			// Yields 10 for message_type "1" with a confNo key, else 1, and may broadcast an
			// interphone intent as a side effect.
			int msgType = checkConferenceType(iTextMsg, context, contactId);
			// A plain substring test on the raw userdata, so the marker anywhere in it forces
			// msgType 6 and insert type 4.
			if (userdata.contains("group_message_tips")) {
				msgType = 6;
				type = 4;
			}

			String conn_name = UserData.getInstance().getResultByKey(iTextMsg.getUserData(), "contact_user");
			UserData.getInstance().getResultByKey(iTextMsg.getUserData(), "sip_account");

			/** 系统账号发来的消息统一归到系统联系人下 */
			if(isAdmin(contactId)){
				// Done after the profile lookup and conference check, which therefore still see
				// the real account; storage, broadcast and notification use the shared system id.
				contactId = "@system.com";
			}

			
			IMessageDetail newImessage = IMessageDetailFactory.newReceiveIMTextInstance(iTextMsg.getMsgId(), null, contactId, conn_name, message,
					DateUtil.getTimeMills(iTextMsg.getDateCreated()), iTextMsg.getUserData());
			newImessage.setSender_name(conn_name);
			newImessage.setMessageType(msgType);
			List<Long> ret = SQLiteManager.getInstance().insertIMessage(newImessage, type);
			// A null or empty id list counts as not stored, so nothing is broadcast or notified.
			if ((ret == null) || (ret.isEmpty())) {
				return;
			}
			/**
			 * in case that we can not get the thread id sometimes 
			 * get the thread id from the sql
			 */
			long thread_id = 0;
			// When the insert left no thread id, it is looked up by contact id and written back
			// into the message.
			if(newImessage.getThreadId() <= 0){
				thread_id = SQLiteManager.getInstance().querySessionIdForByContactId(newImessage.getContactId());
				newImessage.setThreadId(thread_id);
			}
			// Receivers of this action get the thread id, contact id and message id as extras.
			Intent intent = new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE");
			intent.putExtra("thread_id", thread_id);
			intent.putExtra("recipients", contactId);
			intent.putExtra("msg_id", iTextMsg.getMsgId());
			context.sendBroadcast(intent);
			
			String retContactId = contactId;
			
			/** 注意：企业通知消息和群组消息不提示通知  */
			if(!GenerateUtils.getEnterpriseAdmin().equals(contactId) && !GenerateUtils.isEnterpriseSystem(iTextMsg.getUserData())
					&& !TextUtil.isGroupContact(contactId)){
				// retContactId starts equal to contactId, so this fallback only applies when
				// contactId is empty, and then conn_name is used if present.
				if(TextUtils.isEmpty(retContactId)){
					retContactId = !TextUtils.isEmpty(conn_name) ? conn_name : contactId;
				}
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
				// Finds this app's own process: in the foreground it only vibrates for 100 ms;
				// otherwise a notification is shown if the global new-message flag is on.
				for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
					if (processInfo.processName.equals(context.getPackageName())) {
						if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							/** 程序在前台时只震动 */
							Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
							mVibrator.vibrate(100);
						} else {
							if (Global.getNewMessageNotifyFlags()) {
								CCPNotificationManager.getInstance().showCustomNewMessageNotification(context, message, retContactId, 1);
							}
						}
					}
				}
			}
			
		}
	
	/**
	 * 处理微惠支付通知消息
	 * @param context
	 * @param userdata
	 */
	private static void handleWHPay(Context context, String userdata){
		boolean isWHPay = false;
		String msg_type = getUserDataByKey(userdata, "msgType");
		// The broadcast fires only for msgType "whPay" (any case) together with a flag value of
		// exactly "true".
		if(("whPay".equalsIgnoreCase(msg_type)) && getUserDataByKey(userdata, "flag").equals("true")) {
			isWHPay = true;
		}
		if (isWHPay) {
			context.sendBroadcast(new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_NEW_PRIVATE_DOCTOR"));
		}
	}
	
	private static String getUserDataByKey(String userdata, String key){
		return UserData.getInstance().getResultByKey(userdata, key);
	}
	
	/**
	 * Returns the userId from userdata only when the sender is an admin, connectStatus is "3" and
	 * userId is non-empty; for example, status "2" or a non-admin sender gives "".
	 */
	private static String cancleAttention(String sender, String message, String userdata){
		String userId = ""; // 关注中的用户 id
		if(isAdmin(sender)) {
			String connectStatus = UserData.getInstance().getResultByKey(userdata, "connectStatus");
				if(!TextUtils.isEmpty(connectStatus)) {
					String tempUserId = UserData.getInstance().getResultByKey(userdata, "userId");
						if(!TextUtils.isEmpty(tempUserId)) {
							userId = connectStatus.equals("3")? tempUserId : "";
				}
			}
		}
		return userId;
	}

	/**
	 * Attachment messages use the userdata file name as both the content and the source of the
	 * extension; the extension picks voice (3), image (4) or file (2).
	 */
	public static void handleIMAttachedMsg(RLVoiceHelper rlVoiceHelper, IMAttachedMsg cooperMsg) {
		// filter the setting voip message sender
		if(checkContactId(cooperMsg.getSender())) {
			return;
		}
		
		String receiver = cooperMsg.getReceiver();
		String sender = cooperMsg.getSender();
		if (TextUtils.isEmpty(receiver)) {
			return;
		}

		String contactId = acquireContactId(receiver, sender);
		
		String fileName = UserData.getInstance().getResultByKey(cooperMsg.getUserData(),
				"com.hisun.rentarix.file_name");
		String extensionName = VoiceUtil.getExtensionName(fileName);
		// Replaces the message ext with the file-name extension when they disagree, so the
		// branches below see e.g. "jpg" even if ext was empty.
		filterExtensionName(cooperMsg, extensionName);
		String filterAttachMessageContent = filterAttachMessageContent(null, fileName);
		// according to the extension name and split
		int type = 2;
		String localPath = null;
		// Only an exact "amr" ext counts as voice; an ext containing "jpg" or a name ending in
		// "jpg" counts as image; everything else is a file.
		if ("amr".equals(cooperMsg.getExt())) {
			type = 3;
			localPath = getFilePath(FileAccessor.IMESSAGE_VOICE,
					cooperMsg.getFileUrl(), extensionName);
		} else if ((!TextUtils.isEmpty(cooperMsg.getExt()) && cooperMsg.getExt()
					.contains("jpg")) || extensionName.endsWith("jpg")) {
			type = 4;
			localPath = getFilePath(FileAccessor.IMESSAGE_IMAGE,
					cooperMsg.getFileUrl(), extensionName);
		} else {
			localPath = getFilePath(FileAccessor.IMESSAGE_FILE,
					cooperMsg.getFileUrl(), extensionName);
		}

		String user_sip = UserData.getInstance().getResultByKey(cooperMsg.getUserData(), "contact_user");
		IMessageDetail newMessage = IMessageDetailFactory
				.newReceiveIMInstance(
						cooperMsg.getMsgId(), type,
						null, contactId,user_sip,
						filterAttachMessageContent,
						DateUtil.getTimeMills(cooperMsg
								.getDateCreated()),
						cooperMsg.getUserData(),
						cooperMsg.getFileUrl(), localPath,
						cooperMsg.getExt(), 0);
		newMessage.setFileSize(String.valueOf(cooperMsg.getFileSize()));
		// in case that the message has been being store in the database before
		List<Long> insertIMessage = SQLiteManager.getInstance().insertIMessage(
				newMessage, 1);
		// Plain files go to IMAttachMentManager whether or not the insert returned ids; only voice
		// and image are downloaded here.
		if(type == 2){
			IMAttachMentManager.getInstance().notifyReceiveFile(newMessage);
		}else {
			if ((insertIMessage != null && !insertIMessage.isEmpty())
					&& !TextUtils.isEmpty(cooperMsg.getFileUrl())) {
				// The message is registered under its local path before the download is queued to
				// that same path.
				SLDApplication.getInstance().putMediaData(localPath,
						newMessage);
				ArrayList<DownloadInfo> dLoadList = new ArrayList<DownloadInfo>();
				dLoadList.add(new DownloadInfo(cooperMsg.getFileUrl(),
						localPath, cooperMsg.isChunked()));
				rlVoiceHelper.getDevice().downloadAttached(dLoadList);
			}
		}
		
		
	}
	
	/**
	 * 
	 * @param contactid
	 * @return 是否需要提示通知
	 */
	 public static boolean checkNeedNotification(String contactid){
		String sessionid = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(),
				(String) CCPPreferenceSettings.SETTING_CHATTING_CONTACTID.getDefaultValue());
		if (contactid.equals(sessionid)) {
			return false;
		}
		
		UserSetting userset = UserSettingInfoStorage.getInstance().getUserSetting(contactid);
		return userset.newMsgNotification;
	}

	/**
	 * Cooperation messages are shown under the enterprise name. Type is 3 for amr, 4 for images, 2
	 * for other files with a URL, and 7 for messages without a file.
	 */
	public static void handleIMCooperMsg(RLVoiceHelper rlVoiceHelper, IMCooperMsg cooperMsg) {
		// filter the setting voip message sender
		if(checkContactId(cooperMsg.getSender())) {
			return;
		}
		
		String receiver = cooperMsg.getReceiver();
		String sender = cooperMsg.getSender();
		if (TextUtils.isEmpty(receiver)) {
			return;
		}
		// When no enterprise admin is saved yet, the first cooperation sender is stored as admin,
		// and acquireContactId then keys the conversation by that sender.
		if (TextUtils.isEmpty(GenerateUtils.getEnterpriseAdmin())) {
			GenerateUtils.savePreference((CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN),sender);
		}
		if (TextUtils.isEmpty(cooperMsg.getMsgId())) {
			// Gives id-less messages a random UUID so the stored record and broadcast still carry
			// a message id.
			cooperMsg.setMsgId(UUID.randomUUID().toString());
		}
		String contactId = acquireContactId(receiver, sender);
		String filterAttachMessageContent = cooperMsg.getMessage();
		String ext = cooperMsg.getExt();
		// With no ext but a file URL, the extension is taken from the URL and written back so the
		// type checks below see it.
		if (TextUtils.isEmpty(ext) && !TextUtils.isEmpty(cooperMsg.getFileUrl())) {
			ext = VoiceUtil.getExtensionName(cooperMsg.getFileUrl());
			cooperMsg.setExt(ext);
		}
		
		
		// according to the extension name and split
		int type = 7;
		String localPath = null;
		if ("amr".equals(cooperMsg.getExt())) {
			type = 3;
			localPath = getFilePath(FileAccessor.IMESSAGE_VOICE, cooperMsg.getFileUrl(), ext);
		} else if ((!TextUtils.isEmpty(cooperMsg.getExt()) && MediaType.isImg(cooperMsg.getExt()))) {
			type = 4;
			localPath = getFilePath(FileAccessor.IMESSAGE_IMAGE, cooperMsg.getFileUrl(), ext);
		} else if (!TextUtils.isEmpty(cooperMsg.getFileUrl())) {
			type = 2;
			localPath = getFilePath(FileAccessor.IMESSAGE_FILE, cooperMsg.getFileUrl(), ext);
		}

		UserData.getInstance().getResultByKey(cooperMsg.getUserData(), "contact_user");
		IMessageDetail newImessage = IMessageDetailFactory.newReceiveIMInstance(cooperMsg.getMsgId(), type, null, contactId, 
				CCPAppManager.getContext().getString(R.string.conn_name_enterprise), filterAttachMessageContent,
		    		DateUtil.getTimeMills(cooperMsg.getDateCreated()), cooperMsg.getUserData(), cooperMsg.getFileUrl(), localPath, cooperMsg.getExt(), 0);
			
			// in case that the message has been being store in the database before
			List<Long> insertIMessage = SQLiteManager.getInstance().insertIMessage(newImessage, 1);
			if (insertIMessage == null || insertIMessage.isEmpty()) {
				return;
			}
			
			// Messages with a file return right after queuing the download, so no broadcast or
			// notification is sent for them here.
			if (!TextUtils.isEmpty(cooperMsg.getFileUrl())) {
				SLDApplication.getInstance().putMediaData(localPath, newImessage);
				ArrayList<DownloadInfo> dLoadList = new ArrayList<DownloadInfo>();
				dLoadList.add(new DownloadInfo(cooperMsg.getFileUrl(), localPath, cooperMsg.isChunked()));
				rlVoiceHelper.getDevice().downloadAttached(dLoadList);
				return;
			}
			
			long thread_id = 0;
			if(newImessage.getThreadId() <= 0){
				thread_id = SQLiteManager.getInstance().querySessionIdForByContactId(newImessage.getContactId());
				newImessage.setThreadId(thread_id);
			}
			Intent intent = new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE");
			intent.putExtra("thread_id", thread_id);
			intent.putExtra("recipients", contactId);
			intent.putExtra("msg_id", cooperMsg.getMsgId());
			CCPAppManager.getContext().sendBroadcast(intent);
			
			// 通知处理
			if (checkNeedNotification(contactId)) {
				if (Global.getNewMessageNotifyFlags() ) {
					CCPNotificationManager.getInstance().forceCancelNotification();
					CCPNotificationManager.getInstance().forceCancelNotification();
					CCPNotificationManager.getInstance().showCustomNewMessageNotification(CCPAppManager.getContext(), filterAttachMessageContent
							, CCPAppManager.getContext().getString(R.string.conn_name_system_enterprise), 1);
				}
			} else {
				CCPVibrateUtil.getInstace().doVibrate();
			}
	}
	
	
	/**
	 * In-hospital variant: stores only cooperation messages whose msgType ends with "inHospital"
	 * as text type 6, with no local file, under the system contact when the account is an admin.
	 */
	public static void handleIMCooperMsgInHsp(RLVoiceHelper rlVoiceHelper, IMCooperMsg cooperMsg) {
		// 过滤掉本账号发的消息
		if(checkContactId(cooperMsg.getSender())) {
			return;
		}
		// 只处理住院消息
		String msgType = UserData.getInstance().getResultByKeyCo(cooperMsg.getUserData(), "msgType");
		// A suffix test, so any msgType ending in "inHospital" qualifies, not only that exact
		// value.
		if(!msgType.endsWith("inHospital")) {
			return;
		}
		
		String receiver = cooperMsg.getReceiver();
		String sender = cooperMsg.getSender();
		if (TextUtils.isEmpty(receiver)) {
			return;
		}
		if (TextUtils.isEmpty(GenerateUtils.getEnterpriseAdmin())) {
			GenerateUtils.savePreference((CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN),sender);
		}
		if (TextUtils.isEmpty(cooperMsg.getMsgId())) {
			cooperMsg.setMsgId(UUID.randomUUID().toString());
		}
		String contactId = acquireContactId(receiver, sender);
		// all hidden message is text message
		String filterAttachMessageContent = cooperMsg.getMessage();
		int type = 6;
		// Admin accounts are stored under the shared "@system.com" conversation, matching the text
		// handler.
		if (isAdmin(contactId)) {
			contactId = "@system.com";
		}
		
		IMessageDetail newImessage = IMessageDetailFactory.newReceiveIMInstance(cooperMsg.getMsgId(), type, null, contactId, 
				CCPAppManager.getContext().getString(R.string.conn_name_system_enterprise), filterAttachMessageContent,
		    		DateUtil.getTimeMills(cooperMsg.getDateCreated()), cooperMsg.getUserData(), cooperMsg.getFileUrl(), "", cooperMsg.getExt(), 0);
			
			// in case that the message has been being store in the database before
			List<Long> insertIMessage = SQLiteManager.getInstance().insertIMessage(newImessage, 1);
			if (insertIMessage == null || insertIMessage.isEmpty()) {
				return;
			}
			
			long thread_id = 0;
			if(newImessage.getThreadId() <= 0){
				thread_id = SQLiteManager.getInstance().querySessionIdForByContactId(newImessage.getContactId());
				newImessage.setThreadId(thread_id);
			}
			Intent intent = new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE");
			intent.putExtra("thread_id", thread_id);
			intent.putExtra("recipients", contactId);
			intent.putExtra("msg_id", cooperMsg.getMsgId());
			CCPAppManager.getContext().sendBroadcast(intent);
			
			// 通知处理
			if (checkNeedNotification(contactId)) {
				if (Global.getNewMessageNotifyFlags()) {
					CCPNotificationManager.getInstance().forceCancelNotification();
					CCPNotificationManager.getInstance().forceCancelNotification();
					CCPNotificationManager.getInstance().showCustomNewMessageNotification(CCPAppManager.getContext(), cooperMsg.getMessage()
							, CCPAppManager.getContext().getString(R.string.conn_name_system_enterprise), 1);
				}
			} else {
				CCPVibrateUtil.getInstace().doVibrate();
			}
	}
	
	/**
	 * True only for a non-empty id equal to the own VoIP account; handlers use it to drop their
	 * own echoed messages.
	 */
	public static boolean checkContactId(String contactId) {
		if (!TextUtils.isEmpty(contactId) && contactId.equals(Global.clientInfo().getVoipAccount())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Branch order matters: when we are the receiver, the sender is the contact; when the sender
	 * is the enterprise admin or an enterprise account, it is also the sender; otherwise it is the
	 * receiver.
	 */
	private static String acquireContactId(String receiver, String sender) {
		String contactId = "";
		if (Global.clientInfo().getVoipAccount().equals(receiver)) {
			contactId = sender;
		} else if(GenerateUtils.getEnterpriseAdmin().equals(sender) || EnterpriseUtils.isEnterpriseAccount(sender)){
			contactId = sender;
		} else {
			contactId = receiver;
		}

		return contactId;
	}
	
	/**
	 * Reserves an empty local file under mediaType and a second-level directory derived from the
	 * name; returns its absolute path, or null if an IOException is caught.
	 */
	public static String getFilePath(String mediaType, String fileUrl, String extName) {
		File fullPath = null;
		try {
			// according to the md5 to name the file
			String fileName = FileAccessor.getFileNameMD5((fileUrl+System.currentTimeMillis()).getBytes());
			String secondLevelDirectory = mediaType + File.separator
					+ FileAccessor.getSecondLevelDirectory(fileName);
			fullPath = new File(
					secondLevelDirectory);

			if (!fullPath.exists()) {
				fullPath.mkdirs();
			}
			
			// Image files get no extension; other media get "." plus extName, e.g. a hash name
			// followed by ".amr".
			if(mediaType != FileAccessor.IMESSAGE_IMAGE){
				fileName=fileName+"."+extName;
			}
			
			fullPath = new File(fullPath, fileName);
			if (!fullPath.exists()) {
				fullPath.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			fullPath = null;
		}

		return  (fullPath == null) ? null : fullPath.getAbsolutePath();
	}

	private static void filterExtensionName(IMAttachedMsg cooperMsg,
			String extensionName) {
		// The ext is set when the derived extension is non-empty and the current ext is null or
		// not a substring of it; for example, ext "amr" with "jpg" becomes "jpg", while ext "jp"
		// with "jpg" is kept.
		if (!TextUtils.isEmpty(extensionName)
				&& (cooperMsg.getExt() == null || !extensionName.contains(cooperMsg.getExt()))) {
			// according to the source file to analyse
			// the extension name
			cooperMsg.setExt(extensionName);
		}
	}

	private static String filterAttachMessageContent(String message,
			String fileName) {

		// handleIMAttachedMsg passes a null message, so the result there is the file name, or null
		// when the name is empty.
		if (!TextUtils.isEmpty(fileName) && TextUtils.isEmpty(message)) {
			message = fileName;
		}

		return message;
	}
	
	
	
	/**
	 * A pure suffix match on the id; any id with one of these three endings counts as admin.
	 */
	public static boolean isAdmin(String contactId){
		return (contactId.endsWith("00000000") 
				|| contactId.endsWith("0000001")
				|| contactId.endsWith("@system.com"));
	}
	/**
	 * 判断会话类型，是语音会议，视频会议，还是非会议
	 * 是在接收到消息时，根据消息判断
	 *@param iTextMsg
	 * 
	 *@param context
	 */
	private static int checkConferenceType(IMTextMsg iTextMsg,Context context,String contactId) {
		// An interphone record is created and broadcast when message_type is "0" or "1" and a
		// confNo key exists; only type "1" with confNo gives msgType 10, and all other cases give
		// 1.
		int msgType = 1;
		String type = UserData.getInstance().getResultByKey(iTextMsg.getUserData(),"com.hisun.rentarix.message_type");
		boolean isConferenceNo = UserData.getInstance().containsKey(iTextMsg.getUserData(),"com.ccp.phone.interphone.confNo");
		if (!TextUtils.isEmpty(type) && isConferenceNo&&(type.equals(String.valueOf(0))||
				type.equals(String.valueOf(1)))) {
			String value = UserData.getInstance().getResultByKey(iTextMsg.getUserData(), "com.ccp.phone.interphone.confNo");
			IMessageDetailFactory.newInterphone(value, Integer.valueOf(type), contactId);
			context.sendBroadcast(new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_RECIVE_INTER_PHONE"));
		}
		if (type.equals(String.valueOf(1)) && isConferenceNo) {
			msgType = 10;
		}
		return msgType;
	}
}
