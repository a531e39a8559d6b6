/*
 * Builds and stores call-record messages. buildVoIPmessage packs the call kind, number, time,
 * current user id and answered status into a string through the shared UserData instance.
 * insertVoIPChattingMessage wraps that string in an IMessageDetail and inserts it through
 * SQLiteManager. The other static methods read fields back from such a string: status and time by
 * UserData key lookup, and voice or video by a substring search for the content markers.
 */
package com.rentarix.whapp.ui.im.util;

import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.UserData;

/**
 * VoIP 业务类
 *
 */
public class VoIPChattingHelper {
	/**
	 * Keys and values written into the user-data string; callers can compare getVoIPStatus results
	 * against the status values.
	 */
	public static final String VOIP_NUMBER = "com.hisun.cas_VOIP_CALL_NUMBER";
	public static final String VOIP_STATUS = "com.hisun.cas_VOIP_CALL_STATUS";
	public static final String VOIP_STATUS_INTERRUPT = "2";
	public static final String VOIP_STATUS_SUCCESS = "1";
	public static final String VOIP_STATUS_MISS = "0";
	public static final String VOIP_TYPE = "com.hisun.rentarix.VOIP_CALL_TYPE";
	public static final String VOIP_TYPE_VIDEO = "1";
	public static final String VOIP_TYPE_VOICE = "0";
	
	/** 表示视频或者语音 通话 */
	public static String VOICE_MESSAGE = "voip_content_voice";
	/**
	 * These markers are stored as the value of VOIP_TYPE, and isVoIPVoice and isVoIPVideo search
	 * for them as substrings.
	 */
	public static String VIDEO_MESSAGE = "voip_content_video";
	public static String VOIP_CALL_TIME = "voip_time";
	
	/** 
	 * 构建当前电话信息的内容
	 * @param mobile 被叫或者主叫手机号码
	 * @param number// VoIP 手机号吗
	 * @param type 电话类型 
	 * @param political 是否被接听
	 * @param iscalled 是呼入 true  还是呼出  false
	 * @param time 时间
	 * @return
	 */
	public static String buildVoIPmessage(String mobile, String number, Device.CallType type, boolean political , boolean iscalled ,String time){
		UserData userData = UserData.getInstance();
		// Clearing the shared instance first ensures the string holds only this call's entries; it
		// is cleared again after create().
		userData.release();
		if(type == Device.CallType.VIDEO){ // 表示视频
			userData.appendUserData(VOIP_TYPE, VIDEO_MESSAGE);
		}else{
			userData.appendUserData(VOIP_TYPE, VOICE_MESSAGE);
		}
		
		// appendUserData returns the builder, which allows the chained appends.
		userData.appendUserData(VOIP_NUMBER, number)
		.appendUserData(VOIP_CALL_TIME, time)
		.appendUserData("user_mobile", Global.clientInfo().getUserid());
		// 是否接听
		if(political){ // 接听成功
			// Only "1" or "0" is written here, depending on whether the call was answered.
			userData.appendUserData(VOIP_STATUS, VOIP_STATUS_SUCCESS);
		}else{ //接听失败
			userData.appendUserData(VOIP_STATUS, VOIP_STATUS_MISS);
		}
		
		String message = userData.create();
		userData.release();
		return message ;
	}
	
	/**
	 * 插入当前电话信息
	 * @param mobile 被叫或者主叫手机号码
	 * @param number// VoIP 手机号吗
	 * @param type 电话类型 
	 * @param political 是否被接听
	 * @param iscalled 是呼入 true  还是呼出  false
	 * @param time 时间
	 * @return
	 */
	public static String insertVoIPChattingMessage(String mobile, String number, Device.CallType type, boolean political , boolean iscalled ,String time) {
		IMessageDetail msg = new IMessageDetail() ;
		String message = buildVoIPmessage(mobile, number, type, political, iscalled, time); 
		// The message body and the user data end up holding the same built content.
		msg.setMessageBody(buildVoIPmessage(mobile, number, type, political, iscalled, time));
		msg.setSendStatus(1);
		
		if(type == Device.CallType.VIDEO){ // 表示视频
			// Video calls get 9 and voice calls get 8; ChattingsRowUtils maps both to the same
			// adapter code and VoIP call row layout.
			msg.setMessageType(9);
		}else{
			msg.setMessageType(8);
		}
		
		long createTime = System.currentTimeMillis() ;
		msg.setCreateDate(createTime);
		msg.setReceiveDate(createTime);
		msg.setContactId(number);
		msg.setMobileNum(mobile);
		// Direction 4 is not 1, so getMessageRowType picks the transmit variant of the call row.
		msg.setDirection(4); // VoIP
		// The id depends only on the mobile number and the creation time in milliseconds, and it
		// is also the value returned to the caller.
		String messageID = FileAccessor.getFileNameMD5(
				(mobile + createTime).getBytes());
		msg.setMessageId(messageID);
		msg.setReadStatus(1); // 当前消息可读
		
		msg.setUserData(message);
		
		// 存储到数据库
		SQLiteManager.getInstance().insertIMessage(msg, 4) ;
		return messageID ;
	}
	
	/** 电话的状态 */
	public static String getVoIPStatus(String userdata){
		UserData userData = UserData.getInstance();
		// Looks up the status value under VOIP_STATUS in the given string.
		return userData.getResultByKey(userdata, VOIP_STATUS) ;
	}
	
	/** 是否是语音通话 */
	public static boolean isVoIPVoice(String userdata){
		// Null or empty input returns false; otherwise this is a plain substring test, so any text
		// containing the marker counts.
		return !TextUtils.isEmpty(userdata) && userdata.indexOf(VOICE_MESSAGE)!=-1;
	}
	
	/** 是否是视频通话 */
	public static boolean isVoIPVideo(String userdata){
		return !TextUtils.isEmpty(userdata) && userdata.indexOf(VIDEO_MESSAGE) !=-1;
	}
	
	/** 通话时长 */
	public static String getTime(String userdata){
		UserData userData = UserData.getInstance();
		return userData.getResultByKey(userdata, VOIP_CALL_TIME) ;
	}
}
