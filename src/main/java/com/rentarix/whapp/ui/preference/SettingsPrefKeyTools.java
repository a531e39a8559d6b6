/*
 * Holds string constants used as preference keys for the settings screens, grouped as profile
 * fields, enterprise admin options, password options, an active-time window, notification and
 * sound options, and about and update entries. The class has no state or methods. Code elsewhere
 * refers to these names instead of repeating the literals, so editing a value changes the key
 * everywhere the constant is used.
 */
package com.rentarix.whapp.ui.preference;

public class SettingsPrefKeyTools {

	/**
	 * Profile keys; each value is the lowercase form of its constant's name.
	 */
	public static final String SETTINGS_UIN = "settings_uin";
	public static final String SETTINGS_USERNAME = "settings_username";
	public static final String SETTINGS_MOBILE = "settings_mobile";
	public static final String SETTINGS_CHANGE_AVATAR = "settings_change_avatar";
	public static final String SETTINGS_NAME = "settings_name";
	public static final String SETTINGS_SIGNATURE = "settings_signature";
	public static final String SETTINGS_SEX = "settings_sex";

	/** 设置 中的 企业管理员的选项 */
	public static final String SETTINGS_ENTERPRISE = "settings_enterprise";
	/** 设置 中的 企业管理 的选项下的 所有推送消息 */
	public static final String SETTINGS_ENTERPRISE_NOTIFY = "settings_enterprise_notify";

	/** 设置 中的 独立密码的选项 */
	public static final String SETTINGS_INDEPENDENT_PASSWORD = "settings_independent_password";
	/** 设置 中的 重置密码的选项 */
	public static final String SETTINGS_RESET = "settings_reset";

	/**
	 * Active-time window keys: begin and end are split into hour and minute entries, with further
	 * keys for the combined begin, end and time values.
	 */
	public static final String SETTINGS_ACTIVE_BEGIN_TIME_HOUR = "settings_active_begin_time_hour";
	public static final String SETTINGS_ACTIVE_END_TIME_HOUR = "settings_active_end_time_hour";
	public static final String SETTINGS_ACTIVE_BEGIN_TIME_MIN = "settings_active_begin_time_min";
	public static final String SETTINGS_ACTIVE_END_TIME_MIN = "settings_active_end_time_min";
	public static final String SETTINGS_ACTIVE_TIME = "settings_active_time";
	public static final String SETTINGS_ACTIVE_TIME_FULL = "settings_active_time_full";
	public static final String SETTINGS_ACTIVE_BEGIN_TIME = "settings_active_begin_time";
	public static final String SETTINGS_ACTIVE_END_TIME = "settings_active_end_time";

	/** 设置 中的 备份通讯录的选项 */
	public static final String SETTINGS_BAK_CBOOK = "settings_bak_cbook";

	/**
	 * Voice play mode key, grouped with the ringtone, shake and new-message notification keys that
	 * follow.
	 */
	public static final String SETTINGS_VOICE_PLAY_MODE = "settings_voice_play_mode";
	/** 设置 中的 声音的选项 */
	public static final String SETTINGS_NOTIFICATION_RINGTONE = "settings_notification_ringtone";
	/** 设置 中的 震动的选项 */
	public static final String SETTINGS_SHAKE = "settings_shake";
	/** 设置 中的 通知消息的选项 */
	public static final String SETTINGS_NEW_MSG_NOTIFICATION = "settings_new_msg_notification";

	/** 设置 中的 声音的选项 */
	public static final String SETTINGS_SOUND = "settings_sound";

	/** CCP 关于 页面 */
	public static final String SETTING_ABOUT_CCP = "settings_about_ccp";

	/**
	 * Header entry of the about page, paired with SETTING_ABOUT_CCP above, whose name begins
	 * SETTING although its value begins settings_.
	 */
	public static final String SETTINGS_ABOUT_CCP_HEADER = "settings_about_ccp_header";
	/** 功能介绍 */
	public static final String SETTINGS_INSTRUCTIONS = "settings_instructions";
	/** 我的域邮 */
	public static final String SETTINGS_ABOUT_DOMAINMAIL = "settings_about_domainmail";
	/** 更新 */
	public static final String FUNTION_UPDATE = "funtion_update";
	/** 关于CCP */
	public static final String FUNTION_ABOUT_CCP = "funtion_about_ccp";
	/** 检测更新 */
	public static final String FUNTION_CHECK_UPDATE = "funtion_check_update";

}
