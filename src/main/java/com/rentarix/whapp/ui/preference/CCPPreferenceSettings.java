/*
 * Enumerates the app's named setting entries, pairing each constant with a string key and a
 * default value whose type varies between Boolean, String, Long and Integer. Callers read a
 * constant's key through getId and its fallback through getDefaultValue, and fromId maps a key
 * string back to its constant. The defaults are held as plain Object, so readers must know which
 * type each entry uses: the timestamp entries default to 0L, a Long, while keyboard height and
 * net-warn type default to 0, an Integer.
 */
package com.rentarix.whapp.ui.preference;

/**
 * App设置项目配置<p />
 * 
 */
public enum CCPPreferenceSettings {
	/** 健康咨询指引  **/
    CONSULT_GUIDE("com.hisun.conuslt_guide", Boolean.FALSE),
	
	/**
	 * CAS显示广告页
	 */
	SETTINGS_SPLASH_SHOW("com.hisun.cas_splash", Boolean.FALSE),
	/**
	 * CAS草稿
	 */
	SETTINGS_MSG_SEND("com.hisun.cas_msg_send", Boolean.FALSE),
	/** 通地录更新 */
	ADDRESS_BOOK_REFERSH("com.hisun.address_book_refresh", Boolean.FALSE),
	
	/** 异常后，是否是第一启动 */
	SETTINGS_FIRST_USE("com_hisun_cas_use", Boolean.TRUE),
	/** 用户登入后的手机号码 */
	SETTINGS_REGIST_MOBILE("com.hisun.cas_mobile", ""),
	/** 用户设置登入密码 */
	SETTINGS_LOGIN_PASSWORD("com.hisun.cas_pwd", ""),
	/** 用户激活结果反馈 */
	SETTINGS_REGIST_ISACTIVE("com.hisun.cas_isActive", Boolean.FALSE),
	/**当应用安装并登录成功后创建快捷方式*/
    SETTINGS_MAIN_SHORT_CUT("com_hisun_cas_shortcut", Boolean.FALSE),
	
	/** 回拨 */
	SETTINGS_BACK_CALL("com_hisun_cas_back_call", Boolean.TRUE),
	/** 语音呼叫 */
	SETTING_VOICE_ISCHUNKED("com_hisun_cas_ischunked", Boolean.TRUE),
	/** 免提模式 */
    SETTING_HANDSET("com_hisun_cas_handset", Boolean.FALSE),
    
    /** 视频模式 */
    SETTINGS_DIRECT_CALL("com_hisun_cas_direct_call", Boolean.TRUE),
    
    /** 聊天窗口回车发送消息开关 */
    SETTINGS_ENABLE_ENTER_KEY("com_hisun_cas_sendmessage_by_enterkey", Boolean.TRUE),
    
    /*-------------------------------------------------通知设置项--------------------------------------*/
    

	/** 是否设置消息提示新闻 */
	SETTINGS_NEWS_NOTICE("com_hisun_cas_settings_news", Boolean.TRUE),
	/** 是否设置语音播放模功能 */
	SETTINGS_VOICE_NOTICE("com_hisun_cas_settings_voice", Boolean.TRUE),
	/** 是否设置消息提示摇动 */
	SETTINGS_SHAKE_NOTICE("com_hisun_cas_settings_shake", Boolean.TRUE),
	/*-------------------------------------------------添加朋友设置项--------------------------------------*/
	/** 是否开启qq互拉 */
	SETTINGS_QQ("com_hisun_cas_settings_qq", Boolean.TRUE),
	/** 是否手机互拉 */
	SETTINGS_PHONE("com_hisun_cas_settings_phone", Boolean.TRUE),
	/** 是否查看邮件地址 */
	SETTINGS_EMAIL("com_hisun_cas_settings_email", Boolean.TRUE),
	/**
	 * Has no doc comment; its default is Boolean.TRUE like the neighbouring add-friend entries.
	 */
	SETTINGS_MIC("com_hisun_cas_settings_mic", Boolean.TRUE),
	/** 定位自动化 */
	SETTINGS_AUTO("com_hisun_cas_settings_auto", Boolean.TRUE),
	/*-------------------------------------------------系统设置项--------------------------------------*/
	/** 是否清除缓存 */
	SETTINGS_CLEAR("com_hisun_cas_settings_clear", Boolean.TRUE),
	/** 是否踢出用户 */
	SETTINGS_KICKOFF("com_hisun_cas_settings_kickoff", Boolean.FALSE), 
	
	/** 企业通讯录备份上次请求日期 */
	SETTINGS_ENTERPRISE_BOOK_BAKUP("com_hisun_cas_enterprise_book_lastreqTime", 0L),
	/** 企业通讯录备份上次请求时间戳 */
	SETTINGS_ENTERPRISE_BOOK_BAKUP_REQUEST("com_hisun_cas_enterprise_book_lastreqTime_request", 0L),
	/**通讯录页面请求服务器推送好友最新信息时间戳*/
	SETTINGS_CONTACT_UPDATE("com_hisun_cas_contact_lastreqTime",0L),
	/**更新相关私有组*/
	SETTINGS_PRIVATE_GROUPS("com_hisun_cas_private_group_update", 0l),
	/**更新相关公有组*/
	SETTINGS_PUBLIC_GROUPS("com_hisun_cas_public_group_update", 0l),
	/**系统消息更新时间**/
	SETTINGS_SYS_MSG_UPDATE("com_hisun_rentarix_sysmsg_lastreqTime", 0l), 
	/** 咨询主页患者刷新时间控制 **/
	SETTINGS_CONSULTUI_REFRESH_TIMER("com_hisun_rentarix_consult_fragment_patient_pullrefresh_timer", 0l),
	/** 咨询主页医生刷新时间控制 **/
	SETTINGS_CONSULTUI_REFRESH_TIMER2("com_hisun_rentarix_consult_fragment_doctor_pullrefresh_timer", 0l),
	/** 续方列表医生刷新时间控制 **/
	AGENT_DOCTOR_REFRESH_TIMER("com_hisun_rentarix_consult_fragment_agent_doctor_pullrefresh_timer", 0l),
	/** 咨询主页问病历列表刷新时间控制 **/
	QUERY_SICK_DOCUMENT_TIME("com_hisun_rentarix_consult_fragment_doctor_pullrefresh_query_sick_document_timer", 0l),
	/** 咨询主页写病历列表刷新时间控制 **/
	QUERY_DOCTOR_DOCUMENT_TIME("com_hisun_rentarix_consult_fragment_doctor_pullrefresh_query_doctor_document_timer", 0l),
	/** 我的医生列表刷新时间控制 **/
	MY_DOCTOR_LIST("com_hisun_rentarix_consult_activity_my_doctor_list_timer", 0l),
	/** 我的病人在院时间控制 **/
	MY_PATIENT_ON_HOSPITAL("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_on_hospital", 0l),
	/** 我的病人出院时间控制 **/
	MY_PATIENT_OUT_HOSPITAL("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_out_hospital", 0l),
	/** 我的病人IHU时间控制 **/
	MY_PATIENT_IHU("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_ihu", 0l),
	/** 我的病人VIP时间控制 **/
	MY_PATIENT_MEMBER("com_hisun_rentarix_consult_fragment_doctor_pullrefres_my_patient_member", 0l),
	/** 是否开启长时间计费 **/
	MEMBER_SERVICE_OPEN_WHEN_LONG("com_hisun_rentarix_consult_activity_member_service_open_when_long", 1),
	/** VIP价格**/
	MEMBER_SERVICE_PRICE("com_hisun_rentarix_consult_activity_member_service_price", ""),
	
	/**键盘高度*/
	SETTINGS_KEYBORD_HEIGHT("com_hisun_cas_keybord_height",0),
	
	/**提示是否启用网络提醒功能:0开启，1关闭*/
	SETTING_NET_WARN_TYPE("com_hisun_cas_net_warn_type",0),
	/**记录当前聊天界面contactid*/
	SETTING_CHATTING_CONTACTID("com_hisun_cas_current_chatting_contactid", ""), 
    /**企业管理员标识**/
    SETTINGS_ENTERPRISE_ADMIN("com_hisun_cas_enterprise_admin", ""),
	/**群组成员更新时间戳*/
	SETTINGS_REFERENCE_GROUP_MEMBERS("com_hisun_cas_group_members", 0l),
	/**系统媒体选择裁剪后的路径**/
	SETTINGS_CROPIMAGE_OUTPUTPATH("com_hisun_cas_CropImage_OutputPath", ""),
	
	/**聊天页预览图片列表**/
	SETTINGS_PREVIEW_IMAGE_LIST("com_hisun_cas_preview_image_list", ""),
	/**auth*/
	SETTINGS_CONTACT_BACKUP_VALIDATE("com_hisun_cas_contact_backup_validate", ""),
	
	/**用户手动设置发送文件**/
	SETTINGS_PREVIEW_SELECTED("com_hisun_cas_preview_selected", Boolean.FALSE),
    
    /**
     * Separate key from SETTINGS_FULLY_EXIT below; both default to false, and each is stored and
     * looked up independently.
     */
    SETTINGS_ABSOLUTELY_EXIT("com_hisun_cas_absolutely_exit", Boolean.FALSE),
    
    /**完全退出设置**/
    SETTINGS_FULLY_EXIT("com_hisun_cas_fully_exit", Boolean.FALSE),
    
	/**
	 * The lone semicolon ends the constant list; the trailing comma before it is legal in a Java
	 * enum.
	 */
	;
	
	/**
	 * Key string that fromId matches with equals, so if two constants shared a key only the one
	 * declared first could be found.
	 */
	private final String mId;
	/**
	 * Boxed default whose runtime type tells what kind of value the entry holds; casting it to any
	 * other type throws ClassCastException.
	 */
	private final Object mDefaultValue;
	
	/**
	 * Runs once per constant when the enum class initialises; enum constructors are implicitly
	 * private.
	 */
	CCPPreferenceSettings(String id , Object defaultValue) {
		this.mId = id;
		mDefaultValue = defaultValue;
	}

	public String getId() {
		return mId;
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose key equals id. For
	 * example, fromId("com_hisun_cas_keybord_height") yields SETTINGS_KEYBORD_HEIGHT. A null id
	 * simply matches nothing, because equals is called on the stored key rather than on id.
	 */
	public static CCPPreferenceSettings fromId(String id) {
		for (CCPPreferenceSettings settings : values()) {
			if(settings.mId.equals(id)) {
				return settings;
			}
		}
		// An unknown key gives null rather than an exception, so callers must check the result
		// before using it.
		return null;
	}

}
