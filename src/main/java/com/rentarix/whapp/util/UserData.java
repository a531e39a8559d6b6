/*
 * Builds and parses strings in the form UserData={key="value";...}. Callers collect pairs with
 * appendUserData on the shared instance and then call create. create adds the current VoIP account
 * under sip_account, writes every pair with a non-empty key into the static buffer, closes the
 * brace, and clears the buffer for the next call. The pair map itself lasts until release or
 * removeUserData, so later create calls repeat earlier pairs. getResultByKey reads a value back
 * from this format, getResultByKeyCo reads from plain JSON, and appendNewKv adds one pair to a
 * finished string.
 */
package com.rentarix.whapp.util;

import android.text.TextUtils;

import com.rentarix.whapp.pluge.model.ClientAuthInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName : UserData.java
 * @Description : 添加userData
 */
public class UserData {


	public static final String SIP_ACCOUNT = "sip_account";

	public static final String USER_DATA_PREFIX = "UserData={";

	public static final String USER_DATA_SUFFIX = "}";

	/**
	 * Created lazily without locking, so concurrent first calls could each build an instance.
	 */
	public static UserData mInstance;

	/**
	 * Static and shared by all callers; it is null between create calls so that each call starts
	 * again from the prefix.
	 */
	public static StringBuffer mUserData;

	public HashMap<String, String> mUserDataMap = new HashMap<String, String>();

	public static UserData getInstance() {
		if (mInstance == null) {
			mInstance = new UserData();
		}
		return mInstance;
	}

	private StringBuffer createUserData() {
		mUserData = new StringBuffer(USER_DATA_PREFIX);
		return mUserData;
	}

	public UserData appendUserData(String key, String value) {

		if (mUserDataMap == null) {
			mUserDataMap = new HashMap<String, String>();
		}
		mUserDataMap.put(key, value);
		return this;
	}

	public UserData removeUserData(String key) {

		if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
			mUserDataMap.remove(key);
		}
		return this;
	}

	public boolean containsKey(String key) {
		if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
			return true;
		}
		return false;
	}

	public String create() {

		if (mUserData == null) {
			mUserData = createUserData();
		}

		// Added on every call when client info exists, overwriting any sip_account value set by
		// hand.
		ClientAuthInfo client = Global.clientInfo();
		if (client != null) {
			String sip = client.getVoipAccount();
			mUserDataMap.put(UserData.SIP_ACCOUNT, sip);
		}

		Set<Map.Entry<String, String>> set = mUserDataMap.entrySet();
		// Iterates in HashMap order, so the order of pairs in the output is unspecified.
		for (Map.Entry<String, String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();

			if (!TextUtils.isEmpty(entry.getKey())) {
				// The separator goes only before the second and later pairs, because after the
				// first append the buffer is longer than the prefix; for example, pairs a=1 and
				// b=2 give UserData={a="1";b="2"}, in either order.
				if (mUserData.length() > USER_DATA_PREFIX.length()) {
					mUserData.append(";");
				}
				mUserData.append(key).append("=").append("\"").append(value).append("\"");
			}
		}

		mUserData.append("}");

		// The buffer is cleared after it is read, so a second create does not append onto this
		// result.
		String userData = mUserData.toString();
		// 最终数据赋值后 制空 防止叠加
		mUserData = null;
		return userData;

	}

	/**
	 * 通过json解析，根据key值获取结果
	 * 
	 * @param src
	 *            需要解析的字符串
	 * @param key
	 *            需要拿到结果的键
	 * @return
	 */
	public String getResultByKey(String src, String key) {
		String result = "";
		// containsKey(src, key) is a plain substring test, so it only rules out strings that
		// cannot hold the key.
		if (containsKey(src, key)) {
			// Takes the text between the prefix and the first "}" found in src.
			String findContent = findContent(src, "UserData={", "}");

			JSONObject jsonObject = string2JSON(findContent, ";");
			try {
				// For example, with UserData={a="1";b="x=y"} and key b, the pair b="x=y" is split
				// at its first "=" and stored as "x=y" with its quotes, then returned as x=y once
				// the quotes are removed; a missing key throws JSONException, which is logged, and
				// "" is returned.
				String value = jsonObject.getString(key);
				return TextUtil.isEmpty(value) ? result : value.replace("\"", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getResultByKeyCo(String src, String key) {
		String result = "";
		if (containsKey(src, key)) {
			// Strips a leading byte-order mark that would stop JSONObject from parsing; optString
			// then gives "" for a missing key.
			String s = JSONTokener(src);
			try {
				JSONObject jsonObject = new JSONObject(s);
				String value = jsonObject.optString(key);
				return TextUtil.isEmpty(value) ? result : value.replace("\"", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String JSONTokener(String str_json) {
		if (str_json != null && str_json.startsWith("\ufeff")) {
			str_json = str_json.substring(1);
		}
		return str_json;
	}

	public boolean containsKey(String src, String key) {
		if (!TextUtils.isEmpty(src) && src.indexOf(key) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * If any substring call fails, the exception is logged and the whole src is returned
	 * unchanged.
	 */
	public String findContent(String src, String startTag, String endTag) {
		String content = src;
		int start = src.indexOf(startTag);
		int length = startTag.length();
		try {
			start += length;
			if (endTag != null) {
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			} else {
				content = src.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	public JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			String[] arr = src.split(split);
			for (int i = 0; i < arr.length; i++) {
				String[] arrKey = arr[i].split("=");
				// Only the first "=" separates key from value, because the value is taken from
				// just past the key's length, so values may themselves contain "=".
				json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 按":"分隔键值的解析
	 */
	public JSONObject string2JSONCo(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			String[] arr = src.split(split);
			for (int i = 0; i < arr.length; i++) {
				String[] arrKey = arr[i].split(":");
				// Parses the same way as string2JSON but with ":" between key and value, again
				// splitting only at the first one.
				json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 在原有的数据上添加新的键和值
	 * 
	 * @param create
	 *            之前已经添加好的字符串
	 * @param key
	 * @param value
	 */
	public static String appendNewKv(String create, String key, String value) {
		// The string must end with "}", and the new pair is inserted just before it; for example,
		// UserData={a="1"} with b and 2 gives UserData={a="1";b="2"}.
		if (!create.endsWith("}")) {
			throw new RuntimeException("the param of 'create' must be the right format");
		}

		String tmp = ";%1$s=\"%2$s\"";
		tmp = String.format(tmp, key, value);

		String s = create.substring(0, create.length() - 1);

		return new StringBuilder(s).append(tmp).append("}").toString();

	}

	/**
	 * Clears both the pairs and the buffer, so the next create starts empty; neither is touched
	 * when the map is null.
	 */
	public void release() {
		if (mUserDataMap != null) {
			mUserDataMap.clear();
			mUserData = null;
		}
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public static class UserDataKey {
		public static final String USER_ID = "userId";
		public static final String USER_MOBILE = "user_mobile";
		public static final String COMPANY_ID = "company_id";
		public static final String CONTACT_USER = "contact_user";
		public static final String COMPANY_NAME = "company_name";
		public static final String FILE_NAME = "com.hisun.rentarix.file_name";
		public static final String INVITE_TYPE = "invite_type";
		public static final String DOCTOR_VOIPID = "docVoipId";
		public static final String DOCTOR_ID = "docId";
		public final static String SERVICECONTACT = "groupNames";

		public static final String MESSAGE_TYPE = "com.hisun.rentarix.message_type";
		public static final String SICKVOIP = "sickVoip";
		public static final String SICKNAME = "sickName";
		public static final String HELPERVOIP = "helperVoip";
		public static final String HELPERNAME = "helperName";
		public static final String MANAGEVOIP = "voip";
		public static final String DEPART = "dep";
		public static final String HOSPITAL = "hos";
		public static final String DEPARTSTATUS = "departStatus";
		public static final String CONNECT_STATUS = "connectStatus";
		public static final String DOCTORVOIP = "doctorVoip";
		public static final String DOCTORNAME = "doctorName";
		public static final String LEVEL = "level";
		public static final String FLAG = "flag";
		public static final String DEPARTPHONE = "departPhone";
		public static final String COMPANYPHONE = "companyPhone";
		public static final String PROCRSSSTATUS = "processStatus";
		public static final String DUTY = "dutyName";
		public static final String SENDMSGDATE = "sendMsgDate";
		public static final String MESSAGETYPE = "msgType";
		public static final String MESSAGE_DEPART_MSG = "DEPARTMSG";
		public static final String MESSAGE_PHONE_BOOK = "PHONEBOOKMSG";
		public static final String MESSAGE_HIDE_DEP = "HIDDENDEPART";
		public static final String MESSAGE_UNIFIED_PHONE = "UNIFIEDPHONE";
		public static final String MESSAGE_VIP = "VIP";
		public static final String MESSAGE_ASSITANT = "HELPER";
		public static final String MESSAGE_ISMANAGER = "HIGHMANAGER";
		public static final String MONTH = "month";
		public static final String DEPARTID = "departId";
		public static final String RELATIONSHIP = "relationShip";
		public static final String COSTMONEY = "costMoney";
		public static final String INVITETYPE = "inviteType";
		public static final String HIGHMANAGETYPE = "highManagerType";
		public static final String PRICEID = "vipPriceId";
		public static final String VIPPRICE = "vipPrice";
		public static final String PREHANDLEORDERID = "preHandleOrderId";
		public static final String PREHANDLEID = "preHandleId";
		public static final String WEBPHOTOPATH = "webPhotoPath";

		public static final String PHOTO_URL_FROM = "photo_url_from";
		public static final String PHOTO_URL_TO = "photo_url_to";

		// 群消息提示
		public static final String GROUP_MESSAGE_TIPS = "group_message_tips";
	}

	/**
	 * usedata字段长度校验
	 * 
	 * @param userData
	 *
	 * @return true:通过, false:不通过
	 */
	public static boolean checkUserDataLen(String userData) {
		// Null passes; otherwise the string passes only with at most 256 characters, counted as
		// UTF-16 units by String.length.
		return userData == null || userData.length() <= 256 ? true : false;
	}
}
