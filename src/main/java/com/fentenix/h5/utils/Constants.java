/*
 * Fixed payment and callback addresses, plus the folder and file names for SDK data;
 * PLATFORMID_ACID is the private file name InitManager searches for.
 */
package com.fentenix.h5.utils;

public class Constants {
	
	//支付Url
	public static final String URL = "https://web.payment.example/h5/exbegpay?";
	public static final String callbackUrl="http://127.0.0.1:88908/sdkpay/redirecturl";
	
	//平台SDK根目录文件夹
	public static final String SDK_FOLDER = "SDK";
	
	//ACID文件夹
	public static final String PLATFORMID_FOLDER = ".h5_sdk";
	
	public static final String PLATFORMID = "h5_sdk"; 
	public static final String PLATFORMID_ACID = "acid";
}
