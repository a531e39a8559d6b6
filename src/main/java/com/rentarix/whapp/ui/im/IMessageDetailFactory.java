package com.rentarix.whapp.ui.im;

import android.text.TextUtils;

import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.interphone.InterphoneInviteMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.whapp.pluge.model.IMConversation;
import com.rentarix.whapp.util.CheckUtil;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.UserData;

/**
 * Builds IMessageDetail, IMConversation, Interphone and IMTextMsg objects with the fixed status
 * codes for each kind of message.
 */
public class IMessageDetailFactory {
	
	/**
	 * <p>普通会话模式</p>
	 */
	public static final int CONFERENCE_TYPE_TALKROOM = 0x0;
	
	/**
	 * <p>群聊会议模式</p>
	 */
	public static final int CONFERENCE_TYPE_CHATROOM = 0x0 + 1;
	
//-------------------------------------------附件消息 start---------------------------------------------------------	
	
	/**
	 * 新建一个语音消息
	 * @param msg_id 消息id
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param fileLocalPath 文件位置
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxVoiceIMessage(String msg_id, String touser, String contactuser,
			String fileLocalPath){
		return newOutBoxVoiceIMessage(msg_id, touser, contactuser, fileLocalPath, null);
	}
	
	/**
	 * 新建一个语音消息
	 * @param msg_id 消息id
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param fileLocalPath 文件位置
	 * @param userdata userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxVoiceIMessage(String msg_id, String touser, String contactuser,
			String fileLocalPath, String userdata){
		return newOutBoxVoiceIMessage(msg_id, null, touser, contactuser, fileLocalPath, userdata);
	}
	
	/**
	 * 新建一个语音消息
	 * @param msg_id 消息id
	 * @param frommobile  发送方的用户手机号
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param fileLocalPath 文件位置
	 * @param userdata userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxVoiceIMessage(String msg_id, String frommobile, String touser, String contactuser,
			String fileLocalPath, String userdata){
		// One timestamp is used for both the create date and the receive date, so the two always
		// match on outgoing messages.
		long date = System.currentTimeMillis();
		// Voice messages use body type 3, box 4, read 1, sent 2 and the "amr" extension.
		IMessageDetail imessage = new IMessageDetail(0, msg_id, 0, 3,
				4, 1, 2, 
				frommobile, touser, contactuser, null, date, date, userdata, null, fileLocalPath, "amr", 0);
		return imessage;
	}
	
	/**
	 * 新建一个文件消息
	 * @param msg_id 消息id
	 * @param frommobile  发送方的用户手机号
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param files 消息内容
	 * @param userdata userdata
	 * @param extensionname 扩展名
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxFileIMessage(String msg_id, String frommobile, String touser, String contactuser,
			String files, String fileLocalPath,  String userdata, String extensionname){
		// Type 2 is the file body type; type 4 is used for images.
		int type = 2;
		// 扩展名属于".jpg"时按图片消息处理
		if(extensionname.contains("jpg")){
			type = 4;
		}
		long date = System.currentTimeMillis();
		IMessageDetail imessage = new IMessageDetail(0, msg_id, 0, type,
				4, 1, 2, 
				frommobile, touser, contactuser, files, date, date, userdata, null, fileLocalPath, extensionname, 0);
		return imessage;
	}
//-------------------------------------------附件消息 end---------------------------------------------------------
	
	
	
//-------------------------------------------方符合情绪文字消息 start---------------------------------------------------------	
	/**
	 * 新建一个文字、表情 IM消息
	 * @param msg_id 消息id
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param message 消息文本
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxTextIMessage(String msg_id, String touser, String contactuser, String message){
		return newOutBoxTextIMessage(msg_id, null, touser, contactuser, message);
	}
	
	/**
	 * 新建一个文字、表情 IM消息
	 * @param msg_id 消息id
	 * @param forminmobile 发送方的用户手机号
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param message 消息文本
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxTextIMessage(String msg_id, String forminmobile, String touser, String contactuser, String message){
		return newOutBoxTextIMessage(msg_id, forminmobile, touser, contactuser, message, null);
	}
	
	/**
	 * 新建一个文字、表情 IM消息
	 * @param msg_id 消息id
	 * @param forminmobile 发送方的用户手机号
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param message 消息文本
	 * @param userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxTextIMessage(String msg_id, String forminmobile, String touser, String contactuser, String message, String userdata){
		long date = System.currentTimeMillis();
		IMessageDetail imessage = new IMessageDetail(0, msg_id, 0, 1,
				4, 1, 2, 
				forminmobile, touser, contactuser, message, date, date, userdata, null, null, null, 0);
		return imessage;
	}
//-------------------------------------------方符合情绪文字消息 end---------------------------------------------------------
	
	/**
	 * 新建一个评价消息
	 * @param msg_id 消息id
	 * @param forminmobile 发送方的用户手机号
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param message 消息文本
	 * @param userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxTextEnvalateIMessage(String msg_id, String forminmobile, String touser, String contactuser, String message, String userdata){
		long date = System.currentTimeMillis();
		// Same outbox codes as a text message, but with body type 11.
		IMessageDetail imessage = new IMessageDetail(0, msg_id, 0, 11,
				4, 1, 2, 
				forminmobile, touser, contactuser, message, date, date, userdata, null, null, null, 0);
		return imessage;
	}
	
	/**
	 * 新建一个VIP消息
	 * @param msg_id 消息id
	 * @param forminmobile 发送方的用户手机号
	 * @param touser 发送给谁(用户的ECP)
	 * @param contactuser 
	 * @param message 消息文本
	 * @param userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newOutBoxTextVipIMessage(String msg_id, String forminmobile, String touser, String contactuser, String message, String userdata){
		long date = System.currentTimeMillis();
		// Same outbox codes as a text message, but with body type 12.
		IMessageDetail imessage = new IMessageDetail(0, msg_id, 0, 12,
				4, 1, 2, 
				forminmobile, touser, contactuser, message, date, date, userdata, null, null, null, 0);
		return imessage;
	}
	
	/**
	 * 创建新增的接收消息
	 * @param msgId 消息id
	 * @param bodytype 消息类型
	 * @param from
	 * @param to
	 * @param contactuser
	 * @param message
	 * @param date 创建时间
	 * @param userdata
	 * @param msgIdOfThumb 文件url
	 * @param fileLocalPathOfThumb 文件本地路径
	 * @param fileExtensionName 扩展名
	 * @param duration
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newReceiveIMInstance(String msgId, int bodytype, String from,
			String to, String contactuser,String message, long date, String userdata, String msgIdOfThumb, String fileLocalPathOfThumb, String fileExtensionName, int duration){
		// The sender is read from the "user_mobile" key in userdata; the from argument is ignored.
		String userMobile = UserData.getInstance().getResultByKey(userdata, "user_mobile");
		// Incoming messages use box 1, read 0, sent -1; the receive time is now and the create
		// time is the sender's date.
		IMessageDetail imessage = new IMessageDetail(0, msgId, 0, bodytype,
				1, 0, -1, userMobile, to, contactuser, message,
				date, System.currentTimeMillis(), userdata, msgIdOfThumb, fileLocalPathOfThumb, fileExtensionName, duration);
		return imessage;
	}
	
	/**
	 * 创建一个在线消息
	 * @param msgId 消息id
	 * @param from
	 * @param to
	 * @param contactuser
	 * @param message
	 * @param date 创建时间
	 * @param userdata
	 * @return IMessageDetail  instance
	 */
	public static IMessageDetail newReceiveIMTextInstance(String msgId, String from, String to, String contactuser, String message, long date, String userdata){
		String mobile = from;
		// Falls back to from when userdata is empty or contains the text "null".
		if(!TextUtils.isEmpty(userdata) && !userdata.contains("null")){
			mobile = UserData.getInstance().getResultByKey(userdata, "user_mobile");
		}
		IMessageDetail imessage = new IMessageDetail(0, msgId, 0, 1,
				1, 0, 1, mobile, to, contactuser, message,
				date, System.currentTimeMillis(), userdata, null, null, null, 0);
		return imessage;
	}
	
	/**
	 * 号码为空或通过CheckUtil.checkMDN校验时返回null，否则原样返回
	 * @param mdn
	 * @return String mdn
	 */
	private static String checkMobile(String mdn){
		// A number that passes checkMDN becomes null, exactly as the doc comment says.
		if(TextUtils.isEmpty(mdn) || CheckUtil.checkMDN(mdn)){
			mdn = null;
		}
		return mdn;
	}
	
	/**
	 * 创建一条IMessageDetail
	 * @param id
	 * @param msgId
	 * @param threadId
	 * @param bodyType
	 * @param boxType
	 * @param read
	 * @param sent
	 * @param from
	 * @param message
	 * @param createDate
	 * @param receiveDate
	 * @param userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newInstance(long id, String msgId, long threadId, int bodyType, int boxType, int read, int sent,
			String from, String message, long createDate, long receiveDate, String userdata, String imgMsgId, String filelocalpath, String ext, int duration){
		// The to and contact fields are always null here.
		IMessageDetail imessage = new IMessageDetail(id, msgId, threadId, bodyType,
				boxType, read, sent, from, null, null, message,
				createDate, receiveDate, userdata, imgMsgId, filelocalpath, ext, duration);
		return imessage;
	}
	
	/**
	 * 创建一个IMConversation实例
	 * @return IMConversation instance
	 */
	public static IMConversation newIMConversationInstance(long id, long threadId, String mobileNum, String contactId,
			String userName, int unreadCount, String snippent,
			long date, int boxType, int sendType, int messageType, int messageCount, String userdata){
		IMConversation imconversation = new IMConversation(id, threadId, mobileNum, contactId, userName, unreadCount, snippent,
				date, boxType, sendType, messageType, messageCount, userdata);
		return imconversation;
	}
	
	/**
	 * 创建一个草稿箱消息
	 * @param id
	 * @param threadId
	 * @param bodyType
	 * @param from
	 * @param message
	 * @param date
	 * @param userdata
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail newInstanceIMDraft(long id, long threadId, int bodyType, String from,
			String message, long date, String userdata){
		long createDate = System.currentTimeMillis();
		// Drafts have no message id and use box 3, read 1, sent 0.
		IMessageDetail imessage = new IMessageDetail(id, null, threadId, bodyType,
				3, 1, 0, 
				from, null, null, message, createDate, createDate, userdata, null, null, null, 0);
		return imessage;
	}
	
	/**
	 * 创建一个对讲邀请的实例对象
	 * @param interphoneInviteMsg
	 * @return Interphone instance
	 */
	public static Interphone newInviteInterphone(InterphoneInviteMsg interphoneInviteMsg){
		Interphone interphone = new Interphone(interphoneInviteMsg.interphoneId, DateUtil.getTimeMills(interphoneInviteMsg.dateCreated), interphoneInviteMsg.from, 0);
		return interphone;
	}
	
	/**
	 * 创建一个对讲实例
	 * @param interphoneId
	 * @param status
	 * @param contactId
	 * @return Interphone instance
	 */
	public static Interphone newInterphone(String interphoneId, int status, String contactId){
		Interphone interphone = new Interphone(interphoneId, System.currentTimeMillis(), Global.clientInfo().getUserid(), status);
		interphone.setContactId(contactId);
		return interphone;
	}
	
	/**
	 * 创建一个对讲消息
	 * @param dateCreated
	 * @param to
	 * @param message
	 * @return IMTextMsg instance
	 */
	public static IMTextMsg newIMTextMsg(String dateCreated, String to, String message){
		// The id is the MD5 of the caller's VoIP account; the last argument is passed as "0".
		IMTextMsg textMsg = new IMTextMsg(VoiceUtil.md5(Global.clientInfo().getVoipAccount()), dateCreated, to, Global.clientInfo().getVoipAccount(), message, "0");
		textMsg.setUserData(UserData.getInstance().appendUserData("contact_user", Global.clientInfo().getUserid()).create());
		return textMsg;
	}
	
	/**
	 * 创建一个只带时间的消息
	 * @param imessage
	 * @return IMessageDetail instance
	 */
	public static IMessageDetail getTimeIMessage(IMessageDetail imessage) {
		// Body type 5 marks a time separator: box 0, read 1, and no text, file or extension; the
		// other fields are copied from the source message.
		IMessageDetail timeMessage = new IMessageDetail(imessage.getId(), imessage.getMessageId(), imessage.getThreadId(),5,
				0, 1, imessage.getSendStatus(), imessage.getMobileNum(), 
				imessage.getContactId(), imessage.getContactUser(), null, imessage.getCreateDate(), imessage.getReceiveDate(), 
				imessage.getUserData(), null, null, null, 0 );
		return timeMessage;
	}
}
