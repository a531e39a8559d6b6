/*
 * Global gathers app-wide constants and static helpers, most of which reach the running app
 * through SLDApplication.getInstance(), so they work only once the application object exists. The
 * helpers build a User-Agent string from OS build fields and a device identifier, read version
 * data from the PackageManager, and resolve the user's phone number from two locally stored
 * records. They also return server addresses from settings with resource defaults, decide from
 * preferences whether new-message notifications are on, and launch another app or a browser.
 * updateDicData runs on a thread pool: it fetches the body-part and symptom dictionaries through
 * SLDService, parses each JSON reply with SCParser and hands the lists to DictionaryTable. Nested
 * classes hold context-menu ids, request paths, request keys and request property names.
 */
package com.rentarix.whapp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.ErrorMsg;
import com.rentarix.whapp.bean.jsonbean.HumanPart;
import com.rentarix.whapp.bean.jsonbean.HumanSymptom;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.enterprise.EnterpriseConfig;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.parser.thread.ThreadPoolManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.ConsultSQLManager;
import com.rentarix.whapp.sqlite.DictionaryTable;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.preference.CCPPreferences;

import java.util.List;

/**
 * Only static members; the two non-final booleans below are plain static fields shared by the
 * whole process, with no synchronization around them.
 */
public class Global {
		
	public static final String CONTACTS_HAS_CUSTOM_PHOTO = "1";
	
	public static final String EXTRA_DATA = "extra_data";

	public static final String EXTRA_PHONE = "extra_phone";
	
	public static final String EXTRA_FULL_PHONE = "extra_full_phone";
	
	public static final String EXTRA_VERIFY_CODE = "extra_verify_code";
	
	public static final String EXTRA_PASSWORD = "extra_password";
	
	public static final String KEY_IS_ACTIVIE = "isActive";
	
	public static final String WEB_GATE = "106";
	
	public static final String EXTRA_LOGIN_TYPE = "extra_register_type";
	
	/**
	 * 呼转方式
	 */
	public static final int MODE_SINGLE_DIRECT_DIAL = 1;
	/**
	 * Call-forwarding modes are plain ints from 1 to 5, so a stored mode is meaningful only when
	 * it equals one of these exact values.
	 */
	public static final int MODE_DIRECT_BACK_DIAL = 2;
	public static final int MODE_FREE_DIRECT_DIAL = 3;
	public static final int MODE_FREE_DIRECT_BACK_DIAL = 4;
	public static final int MODE_SINGLE_COMMON_DIAL = 5;
	
	/**
	 * 强制下线通知消息字段
	 */
	public static final String FORCE_LOGOUT_TEXT = "该帐号已在其他手机激活，如需在本机使用，请重新激活！";
	
	public static final String Init_Key = "YOUR_INIT_KEY";

	/**
	 * Unlike its neighbours this flag is mutable; it starts false on every process start.
	 */
	public static boolean C_TALK_CALL_BACK = false;

	/**
	 * Also mutable and false at start; KEY_IS_ACTIVIE above is a separate string key, not tied to
	 * this field by any shown code.
	 */
	public static boolean IsActive = false ;
	
	/**
	 * These three Chinese messages are user-facing texts for a network failure, no network at all,
	 * and any other connection failure.
	 */
	public static final String LOCAL_NETWORK_ERROR = "无法连接到服务器，请检查你的网络或稍后重试";
	public static final String LOCAL_DISCONNECT_ERROR = "网络连接不可用，请稍后重试";
	public static final String LOCAL_UNKNOWN_ERROR = "无法连接服务器，请稍后重试!";
	
	public static final String SERVICE_CONTACT_ENTRY ="service_contact_entry";
	
	public static final String ICON_TOUXIANG_PERSION_GRAY ="icon_touxiang_persion_gray";
	
	public static final String SERVICE_RESEND_MOBILES ="service_resend_mobiles";
	
	public static final String SERVICE_RESEND_TYPE="service_resend_type";
	
	public static final String SYSTEM_ID = "@system.com";
	
	/**
	 * $number@conference.com
	 */
	public static final String CONFERENCE_ID = "@conference.com";

	/**
	 * $number@talkroom.com
	 */
	public static final String TALKROOM_ID = "@talkroom.com";
	
	public static final String VENDOR_XIAOMI="Xiaomi";
	
	public static final String VENDOR_MOTO = "Motorola";
	
	/**系统设置文件名*/
	public static final String SYSTEM_CONFIG_PREFS = "system_config_prefs";
	
	/**
	 * Update codes are strings, so a received code must be compared with equals against "0", "1"
	 * or "2", not with ==.
	 */
	public static final String UPDATE_HANDLE = "1";
	public static final String UPDATE_FORCE = "2";
	public static final String UPDATE_NONE = "0";
	
	public static final String SYSTEM_SENDER = "1800000000";//系统消息sender
	
	/**
	 * A compile-time constant, so any branch that tests it is fixed when the code is built.
	 */
	public static final boolean ONLINE_ADDRESS = true;
	
	public static final String kEY_SELECT_PHONE_MODE = "phone_mode";
	
	/**
	 * 分隔符
	 */
	public static final String PHONE_SEPARATOR = ",";

	public static String getUser_Agent()  {
		String agent = "Android;" + Build.VERSION.RELEASE + ";" + C_TALK_WEBSERVER_VERSIONNAME + ";" + C_TALK_WEBSERVER_VERSIONNAME + ";" + Build.BRAND + "-" + Build.MODEL; 
		
		agent += getDevicNO() + ";" + System.currentTimeMillis() + ";";
		LogUtil.d("User_Agent : "+agent);
		return agent;
	}
	
	
	/**
	 * Picks the device id first, then the Wi-Fi MAC address, then a single space, so the result is
	 * never null and the User-Agent never contains the text "null". A non-empty source is queried
	 * twice, once for the emptiness test and once for the value.
	 */
	public static String getDevicNO(){
		return !TextUtils.isEmpty(getDeviceId()) ? getDeviceId() : !TextUtils.isEmpty(getMacAddress()) ? getMacAddress() : " ";
	}
	
	/**
	 * A compile-time constant, so its use in getUser_Agent above it is valid; it fills both
	 * version slots of the agent.
	 */
	private static final String C_TALK_WEBSERVER_VERSIONNAME = "3.6.3.4";
	
	/**
	 * Null when the telephony service is unavailable; otherwise whatever
	 * TelephonyManager.getDeviceId reports, which can itself be null or empty.
	 */
	public static String getDeviceId( ){
		TelephonyManager tm = (TelephonyManager) SLDApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getDeviceId() : null ;
	}
	
	/**
	 * Null when the Wi-Fi service or its connection info is missing, or when no MAC address is
	 * reported.
	 */
	public static String getMacAddress( ){
		WifiManager wifiMan = (WifiManager) SLDApplication.getInstance().getSystemService( Context.WIFI_SERVICE );
		if(wifiMan != null){
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			if(wifiInf != null && wifiInf.getMacAddress() != null){
				return wifiInf.getMacAddress();
			}
		}
		return null;
	}
	
	/**
	 * Hands out the application singleton, so a Context from here outlives any activity and cannot
	 * be used for UI that needs an activity.
	 */
	public static Context getApplicationContext(){
		return SLDApplication.getInstance();
	}
	
	/**
	 * Falls back to 0 when the package lookup throws; flags 0 asks for no extra package details.
	 */
	public static int getAppVersion(){
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return versionCode;
	}
	
	/**
	 * Same lookup as getAppVersion, but falls back to an empty string.
	 */
	public static String getAppVersionName(){
		String versionName = "";
		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return versionName;
	}
	
	public static String getPackageName(){
		return getApplicationContext().getPackageName();
	}
	
	
	public static boolean isLogout(){
		return SLDApplication.getInstance().isLogout();
	}
	
	/**
	 * Each call runs a fresh database query and nothing is cached; callers such as getPhoneNum
	 * must handle a null record.
	 */
	public static ClientAuthInfo clientInfo(){
		return SQLManager.getInstance().queryClientAuthInfo();
	}

	public static ConsultInfo consultUserInfo(){
		return SQLManager.getInstance().queryConsultUserInfo();
	}
	
	/**
	 * Prefers the phone of the consult record and falls back to the client auth user id. For
	 * example, an empty consult phone and user id "u1" give "u1", and with neither present the
	 * result is "" rather than null.
	 */
	public static String getPhoneNum(){
		String phone = "";
		ConsultInfo consInfo = Global.consultUserInfo();
		if(consInfo!=null&&!TextUtils.isEmpty(consInfo.getPhone())){
			phone = consInfo.getPhone();
		}
		// The auth record is queried even when a phone was already found; its value is used only
		// while phone is still empty.
		ClientAuthInfo info = Global.clientInfo();
		if(TextUtils.isEmpty(phone)&&info!=null&&!TextUtils.isEmpty(info.getUserid())){
			phone = info.getUserid();
		}
		return phone;
	}
	
	/**
	 * Each address is a setting (SCConfig key "web_server", "file_server", "icall_server"); the
	 * string resource is only the default when the setting is empty.
	 */
	public static String getWebServer(){
		// The setting key is written literally here, while getFileServer uses an SCConfig constant
		// for its key.
		String server = SCConfig.getString("web_server");
		return !TextUtils.isEmpty(server) ? server : SLDApplication.getInstance().getString(R.string.web_server_address_default);
	}

	public static String getFileServer(){
		String server = SCConfig.getString(SCConfig.KEY_FILE_ADDRESS);
		return !TextUtils.isEmpty(server) ? server : SLDApplication.getInstance().getString(R.string.file_server_address_default);
	}
	
	/**
	 * Unlike the two getters above, this one takes the address straight from the application
	 * object, with no resource fallback in this class.
	 */
	public static String getRestServer(){
		return SLDApplication.getInstance().getIcallServer();
	}
	
	/**
	 * True only for the exact MEDIA_MOUNTED state, so storage mounted read-only counts as absent.
	 */
	public static boolean isExistExternalStore() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	
	
	/**
	 * Context-menu item ids 1 to 5 for a chat message; each value is distinct, so a selected id
	 * identifies one action.
	 */
	public static class ChattingContextMenuId {
		public static final int MENUID_COPY = 1;
		public static final int MENUID_RESEND = 2;
		public static final int MENUID_DELETE = 3;
		public static final int MENUID_MORE = 4;
		public static final int MENUID_RETRANS = 5;
	}
	
	/**
	 * Notifications are off whenever the master switch is off. With the switch on and the
	 * full-time option on (both default true), the result is true. Otherwise DateUtil decides from
	 * the stored window, which defaults to 8:00 to 23:00.
	 */
	public static boolean getNewMessageNotifyFlags(){
		boolean notifFlag =  CCPPreferences.getSharedPreferences().getBoolean("settings_new_msg_notification", true);
		if(notifFlag){
			boolean isFull = CCPPreferences.getSharedPreferences().getBoolean("settings_active_time_full", true);
			// notifFlag is already true inside this branch, so isFull alone picks the case.
			if(notifFlag && isFull){
				return  true;
			}else{
				int beginh = CCPPreferences.getSharedPreferences().getInt("settings_active_begin_time_hour", 8);
				int beginm = CCPPreferences.getSharedPreferences().getInt("settings_active_begin_time_min", 0);
				int endh = CCPPreferences.getSharedPreferences().getInt("settings_active_end_time_hour", 23);
				int endm = CCPPreferences.getSharedPreferences().getInt("settings_active_end_time_min", 0);
				// Each hour and minute is read separately; when none is stored the defaults give a
				// window of 8:00 to 23:00.
				notifFlag = DateUtil.getActiveTimeFlag(beginh, beginm, endh, endm);
			}
		}
		return notifFlag;
	}
	
	/**
	 * Looks the name up by mobile number alone, passing null for the first argument and an empty
	 * string for the last.
	 */
	public static String getDisplayName(String mobile){
		return ConsultSQLManager.getInstance().queryDisplayName(null, mobile, "");
	}
	
	/**
	 * Passes a null user id, so no "/userid" suffix is added.
	 */
	public static String getRequestUrl(String URI){
		return getRequestUrl(URI, null);
	}
	
	/**
	 * The address and URI are joined with no separator, so the address must already end where the
	 * URI starts. For example, server S, URI "icallserver/app/user/isRegister" and user id "u1"
	 * give S + "icallserver/app/user/isRegister/u1". Only null skips the suffix; an empty user id
	 * still appends a trailing "/".
	 */
	public static String getRequestUrl(String URI, String userid){
		String url = getServerAddress() + URI;
		if(userid != null){
			url = url + "/" + userid;
		}
		return url;
	}
	
	public static String getServerAddress(){
		return FileAccessor.getServerAddress(true);
	}
	
	/**
	 * False when no consult record is stored; otherwise the record decides.
	 */
	public static boolean isDoctor(){
		ConsultInfo c = SQLManager.getInstance().queryConsultUserInfo();
		return c == null ? false : c.isDoctor();
	}
	
	/**
	 * getPackageInfo throws when the package is absent; that exception is caught and printed, so
	 * the method returns false instead of failing.
	 */
	public static boolean isAppInstalled(String packageName){
		boolean installed = false;
		try {
			PackageManager pm = SLDApplication.getInstance().getApplicationContext().getPackageManager();
			if(pm.getPackageInfo(packageName, 0) != null){
				installed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installed;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
	 * context, not from an activity. A missing component or any other failure is printed and
	 * swallowed.
	 */
	public static void startOtherApp(String pkg, String cls){
		try {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(pkg, cls);
			i.setComponent(cn);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SLDApplication.getInstance().startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has no try block, so a failed launch, such as no app handling the URL, is thrown to the
	 * caller.
	 */
	public static void openBrowser(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SLDApplication.getInstance().startActivity(intent);
	}
	
	/**
	 * 已安装则启动应用，否则打开下载地址
	 */
	public static void startApp(String pkg, String cls, String url){
		try {
			if(isAppInstalled(pkg)){
				startOtherApp(pkg, cls);
			}else if(TextUtils.isEmpty(url)){
				ToastUtil.showMessage("未检测到该应用，请下载");
			}else{
				openBrowser(url);
			}
		} catch (Exception e) {
		}
	}
	
	public static void checkAppInfo(){
		try {
			PackageManager pm = SLDApplication.getInstance().getApplicationContext().getPackageManager();
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);
			int len = pinfo.size();
			for(int i = 0; i < len; i++){
				String pkg = pinfo.get(i).packageName;
				pm.getLaunchIntentForPackage(pkg);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新部位、症状字典及用户词库
	 */
	public static void updateDicData(){
		ThreadPoolManager.getInstance().exeRunnable(new Runnable() {
			@Override
			public void run() {
				SLDService.getInstance().doQueryDictGuidePartList(new SLDUICallback() {
					@Override
					public void onResponse(SLDResponse response) {
						if(response != null && response.getData() != null && response.getData() instanceof String){
							String json = String.valueOf(response.getData());
							List<HumanPart> hp = SCParser.parseHumanPart(json);
							if(hp == null){
								ErrorMsg em = SCParser.parseErrorMsg(json);
								if(em != null){
									ToastUtil.showMessage(em.getException());
								}else{
									LogUtil.e("error--doQueryDictGuidePartList");
								}
							}else{
								// Reached only when SCParser returned a non-null part list, so
								// DictionaryTable never receives null here.
								DictionaryTable.getInstance().updateTabHumanPart(hp);
							}
						}
					}

					@Override
					public void onException(String e) {
						LogUtil.e("doQueryDictGuidePartList--" + e);
					}
				});
				// Issued right after the first query call returns, inside the same pool task; its
				// callback is handled on its own, separately from the first.
				SLDService.getInstance().doQueryScGuideSymptomList(new SLDUICallback() {
					@Override
					public void onResponse(SLDResponse response) {
						if(response != null && response.getData() != null && response.getData() instanceof String){
							String json = String.valueOf(response.getData());
							List<HumanSymptom> hs = SCParser.parseHumanSymptom(json);
							if(hs == null){
								ErrorMsg em = SCParser.parseErrorMsg(json);
								if(em != null){
									ToastUtil.showMessage(em.getException());
								}else{
									LogUtil.e("error--doQueryDictGuidePartList");
								}
							}else{
								// As with the part list, only a successfully parsed symptom list
								// reaches the table.
								DictionaryTable.getInstance().updateTabHumanSymptoms(hs);
							}
						}
					}

					@Override
					public void onException(String e) {
						LogUtil.e("doQueryScGuideDiseaseList--" + e);
					}
				});
			}
		});
		ThreadPoolManager.getInstance().executeTask(new Runnable() {
			@Override
			public void run() {
				EnterpriseConfig.initDataUserWord();
			}
		});
	}
	
	/**
	 * Acts only when url is empty, showing a "coming soon" style toast; a non-empty url does
	 * nothing here.
	 */
	public static void tips(String url){
		if(TextUtils.isEmpty(url)){
			ToastUtil.showMessage("小工们正在紧张开发中哦，敬请期待~");
		}
	}
	
	/**
	 * Relative request paths meant to be appended to the server address by getRequestUrl,
	 * optionally followed by "/userid".
	 */
	public static class RequestUri {
		
		public static final String URI_QUERY_LOGIN = "icallserver/app/whApi/queryUserInfo";//登录查询信息
		
		public static final String URI_QUERY_DICT_GUIDE_PART_LIST = "icallserver/app/whApi/queryDictGuidePartList";//查询部位字典
		public static final String URI_QUERY_GUIDE_DISEASE_LIST = "icallserver/app/whApi/queryScGuideDiseaseList";//查询疾病字典
		public static final String URI_QUERY_DICT_GUIDE_SYMP_LIST = "icallserver/app/whApi/queryScGuideSymptomList";//查询症状字典
		
		
		public static final String URI_GET_VOIP_BY_WEIXIN = "icallserver/message/icall/queryUser";// 获取已绑定微信的voip id
        public static final String URI_QUERY_USER_BY_VOIP = "icallserver/app/user/getOtherUserInfo";// 获取其他人信息
        public static final String URI_SAVE_USERINFO = "icallserver/app/user/saveUserInfo";// 保存用户信息
		public static final String URI_UPDATE_USER = "icallserver/app/user/updateUserInfo";// 更新用户信息
        public static final String URI_IS_REGISTER = "icallserver/app/user/isRegister";// 判断用户是否注册过
        public static final String URI_MY_CONNECTIONS = "icallserver/app/user/getMyConnections";// 获取我的联系人
		
		/**
		 * Ends in "/", so an id is appended directly after it rather than through the userid
		 * suffix.
		 */
		public static final String URI_GET_WEIXIN_QRCODE = "icallserver/message/icall/qrcode/";
		
		public static final String URI_SAVE_CODE = "icallserver/app/validate/saveCode";
		public static final String URI_CHECK_CODE = "icallserver/app/validate/checkCode";

		public static final String URI_ISSHOW_DOCTOR = "icallserver/app/user/isShowDotcor";// 判断是否显示预约医生
		public static final String URI_UPDATE_CONNECT ="icallserver/app/user/updateConnectStatus";
		
		public static final String URI_QUERY_HOMEPAGE_URLS ="icallserver/app/whApi/queryUrl";//查询首页服务链接
		public static final String URI_QUERY_PATIENTCARD ="icallserver/app/whApi/queryHisPatientByCard";//查询就诊卡
		public static final String URI_EXIST_CARD = "icallserver/app/whApi/isExistPatientInfo";//查询是否存在就诊卡
		public static final String URI_CREATE_CARD = "icallserver/app/whApi/createCard";//创建患者就诊卡
		public static final String URI_UPDATE_IDCARD = "icallserver/app/whApi/updatePatientIdByIdCard";//修改身份证信息
		public static final String URI_HOSPITAL_MEDICAL_ADVICE ="icallserver/app/whApi/queryInpOutDrugs";
		public static final String URI_SAVED_MESSAGES = "icallserver/app/whApi/savePatientInfo";
		public static final String URI_OUTPATIENT_MEDICAL_ADVICE = "icallserver/app/whApi/getOutAdviceInfo";
		
		/**
		 * These three paths start with "/" unlike the others, so they fit an address that does not
		 * end in a slash.
		 */
		public static final String URI_CLIENT_AUTH = "/ClientAuth";
		public static final String URI_UPDATEPWD = "/UpdatePwd";
		public static final String URI_CLIENT_AUTH_CODE = "/GetAuthSMS";
		
	}
	
	/**请求对象KEY**/
	public static class RequestKey{
	
		
		/** 登录注销*/
		public static final String KEY_ACCOUNT_LOGOUT = "101013";
		/** 网络错误*/
		public static final String KEY_ACCOUNT_NET = "101015";
		
		/**
		 * Request keys are strings, so they must be matched with equals, not by identity or
		 * numeric value.
		 */
		public static final String KEY_UPDATE_VERSION = "101014";
		public static final String KEY_USERVOIP_NET = "101016";
		
		/** 查询科室*/
		public static final String KEY_DOCTORS = "300000";
		/** 查询所有症状*/
		public static final String KEY_SICKS = "300001";
		/** 查询首页服务链接*/
		public static final String KEY_URLS = "300002";
		/** 查询所有部位字典*/
		public static final String KEY_DGPLIST = "300003";
		/** 查询所有症状字典*/
		public static final String KEY_SYMPLIST = "300004";
		/** 查询所疾病字典*/
		public static final String KEY_DISEASELIST = "300005";
		
		
		/** 获取我的联系人*/
		public static final String KEY_MY_CONNECTIONS = "300006";
		/** 更新联系人信息*/
		public static final String KEY_UPDATE_CONNEXTED = "300007";

		/** 院外医嘱用药*/
		public static final String KEY_OUT_DOC_ADVICE = "40000001";
		/** 院内医嘱用药*/
		public static final String KEY_IN_DOC_ADVICE = "40000002";
		/** 是否显示预约医生*/
		public static final String KEY_ISSHOW_DOCTOR = "40000003";
	
		public static final String KEY_CREATE_GROUP = "2010211";
		public static final String KEY_QUERY_PUBLIC_GROUPS = "201010";
		public static final String KEY_LOAD_GROUPS = "201012";
		public static final String KEY_QUERY_GROUP_DETAIL_NET = "201013";
		public static final String KEY_QUERY_GROUP_MEMBERS_NET = "201014";
		public static final String KEY_QUREY_SINGLE_CONTACT = "101028";
		public static final String KEY_QUERY_PRIVATE_GROUPS_NET = "201015";
		public static final String KEY_QUIT_GROUPS = "201016";
		public static final String KEY_DISMISS_GROUPS = "201017";
		public static final String KEY_MODIFY_GROUP_DECLARE = "201019";
		public static final String KEY_DELETE_GROUP_MESSAGE = "201018";
		public static final String KEY_INVITE_JOIN_GROUP = "201020";
		public static final String KEY_VERIFY_JOIN_GROUP = "201024";
		public static final String KEY_ANSWER_INVITE_GROUP = "201025";
		public static final String KEY_ENTERPRISE_LIST_ACTION = "101017";
		public static final String KEY_CLIENT_REG = "101010";
		public static final String KEY_CLIENT_REG_AUTH = "101011";
		public static final String KEY_UPDATE_CLIENT_VERSION = "101012";
		public static final String KEY_INI_EMOJI = "101020";
		
		public static final String KEY_CLEAR_IMESSAGE = "201027";
		public static final String KEY_DELETE_IMESSAGE_THREAD = "101021";

		/* 读取通话详单 */
		public static final String KEY_LOAD_CALL_LOG = "101018";
		/* load全部CallLog */
		public static final String KEY_QUERY_CALL_LOG_ALL = "101019";
		public static final String KEY_QUERY_CALL_DETAILS_LIST_BY_ID = "606060";
		
		public static final String KEY_LOAD_IMESSAGE_THREAD = "101022";
		public static final String KEY_LOAD_IM_SESSION = "101023";
		public static final String KEY_LOAD_CAPABILITY_CONTACTS = "101024";

		//批量下载通讯录	  		
		public static final String KEY_LOAD_ENTERPRISE_CONTACTS_ALL =  "201022";
		
		//按时间获取通讯录列表	
		public static final String KEY_LOAD_ENTERPRISE_CONTACTS_BY_ID = "201025";
		
		public static final String KEY_LOAD_LOCAL_CONTACTS = "101029";
		
		public static final String KEY_QUERY_CONTACTS = "101025";
		public static final String KEY_QUERY_X_CONTACTS = "101026";
		public static final String KEY_QUERY_CONTACTS_BY_DIAL = "101027";
		
		
		/* 校验电话联系人是否同步 */
		public static final String KEY_VALIDATE_CONTACTSYNC = "201033";
		/* 全量上传通讯录 */
		public static final String KEY_UPLOAD_CONTACTS_WITH_ALL = "201030";
		/* 全量下载通讯录 */
		public static final String KEY_DOWNLOAD_CONTACTS_WITH_ALL = "201032";
		/** 通知服务器: 客户端准备全量上传联系人 **/
		public static final String KEY_UPLOAD_CONTACTS_WITH_ALL_PREPARE = "201031";
		
		/* 请求获取全部本地联系人 */
		public static final String KEY_LOAD_COMPLETE_LOCAL_CONTACTS = "101030";
		
		/* 获取IM联系人 */
		public static final String KEY_REQUEST_ENTERPRISE_BOOK = "101031";
		
		//退出登入、
		public static final String KEY_LOGOUT = "201026";	
		public static final String KEY_SAY_HI_WITH_PERMISSON = "201023";
		
		public static final String KEY_LOAD_NEW_IMESSAGE_THREAD = "101034";
		public static final String KEY_ALL_THREAD_UNREAD = "101033";
		public static final String KEY_IM_THREAD_TEXT_READ = "101032";
		public static final String KEY_LOAD_ENTERPRISE_GROUPS = "201021";
		public static final String KEY_DELETE_CHOICE_MESSAGE = "201034";
		public static final String KEY_DELETE_GROUP_MEMBER = "201038";
		public static final String KEY_DELETE_SYSTEM_MESSAGE = "201039";
		
		public static final String KEY_COMPRESSE_IMAGE = "201028";
		public static final String KEY_ZIP_IMAGE = "201024";
		public static final String KEY_GET_COMSTATUS = "201029";
		
		
		public static final String KEY_FEEDBACK = "201035";
		public static final String KEY_UPDATEPWD = "201036";
		public static final String KEY_VERIFICATION_PHONE = "201037";
				
		/** 关注*/
		public static final String KEY_ATTENTION = "3000003";
		/** 是否可关注医生*/
		public static final String KEY_DOC_CAN_ATT = "3000004";
		/** 是否可关注症状或疾病*/
		public static final String KEY_SICK_CAN_ATT = "3000005";
	}
	
	
	/**请求各种属性KEY**/
	public static class RequestProperties{
		
		/**
		 * Names used as keys when request properties are passed along with a request.
		 */
		public static final String FORMAT_TIMESTAMP = "formatTimestamp";
		
		/**获取验证联系人是否改变的参数*/
		public static final String VALIDATE_CONTACTSYNC = "validate_contactsync";		
		public static final String REQUEST_DATE = "date";
		public static final String MESSAGE_RECEIVE_TIME = "receive_time";
		public static final String COMPRESS_IMAGE_PATH = "compress_image_path";
		
		/**目标id*/
		public static final String IDS = "ids";
		
		public static final String JOINED = "joined";
		
		/**
		 * A fully qualified style key, unlike the short property names above.
		 */
		public static final String PARAMS_KEY_MESSAGES = "com.hisun.rentarix.msgs";
	}
	
}
