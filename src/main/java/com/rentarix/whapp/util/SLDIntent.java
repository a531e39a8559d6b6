/*
 * Holds string constants that identify app events such as connecting, logging out, incoming
 * messages and banner start and stop. An Android intent filter matches an action only by exact
 * string equality, so sender and receiver must use the same constant.
 */
package com.rentarix.whapp.util;

public class SLDIntent {

	/**
	 * 连接CCP
	 */
	public final static String INTENT_CONNECT_CCP = "com.hisun.rentarix.intent.CASIntent.INTENT_CONNECT_CCP";
	
	/**
	 * 断开CCP
	 */
	public final static String INTENT_DISCONNECT_CCP = "com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP";
	
	/**
	 * 认证/登录
	 */
	public final static String ACTION_CONSULT_INFO = "com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO";
	
	/**
	 * 账号退出
	 */
	public final static String ACTION_ACCOUNT_LOGOUT = "com.hisun.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT";
	
	/**
	 * Receive IM
	 */
	public final static String INTENT_IM_RECIVE = "com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE";
	
	/**
	 * Remind消息
	 */
	public static final String ACTION_UPDATE_INFO = "com.rentarix.whApp.ACTION_UPDATE_INFO";
	/**
	 * Paired actions for stopping and starting the banner.
	 */
	public static final String ACTION_STOP_BANNER = "com.rentarix.whApp.ACTION_STOP_BANNER";
	public static final String ACTION_START_BANNER = "com.rentarix.whApp.ACTION_START_BANNER";
}
