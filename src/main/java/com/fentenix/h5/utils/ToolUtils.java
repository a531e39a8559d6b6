/*
 * Static helpers for an Android SDK. They read device, SIM, network and package details, convert
 * units and date strings, gzip, hash and unzip data, post notifications, and keep small text
 * records on disk. Stored records live either in the app's private file area or under a ".h5_sdk"
 * folder on external storage. readFile and writeFile pick the external copy whenever storage is
 * mounted, so both must run under the same storage state to reach the same file. Account and flag
 * records each have read, write and clean helpers over fixed file names. Most lookups swallow
 * failures and return empty strings, defaults or null.
 */
package com.fentenix.h5.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentenix.apk.ApkDigest;
import com.fentenix.h5.ui.viewutils.Res;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ToolUtils{

	/**
	 * Tag for this class's log lines; it holds the simple class name.
	 */
	private static final String logTag = ToolUtils.class.getSimpleName();
	
	/**
	 * Looks up this app's own package twice, the second time with GET_PERMISSIONS, and returns the
	 * permissions its manifest requests rather than those granted; null when the package lookup
	 * fails or nothing is requested.
	 */
	private static String[] getRequestedPermissions(Context context){
		String[] sharedPkgList = null;
		try {
			PackageManager mPm = context.getPackageManager();
			PackageInfo pi = mPm.getPackageInfo(context.getPackageName(), 0);
			PackageInfo grantedPerms = mPm.getPackageInfo(pi.packageName, PackageManager.GET_PERMISSIONS);
			sharedPkgList = grantedPerms.requestedPermissions;
			Log.e("##ddd","sharedPkgList.length = "+(sharedPkgList == null ? 0 : sharedPkgList.length));
		} catch (NameNotFoundException e) {
			Log.e("##ddd", "Could'nt retrieve permissions for package");
		}
		
		return sharedPkgList;
	}
	
	/**
	 * 清除存在于内部存储的用户信息
	 */
	public static void cleanAccountFromCache(Context context){
		// Deletes the private account file written by writeAccountFromCache; a missing file is
		// ignored.
		File file = context.getFileStreamPath(".account_game");
		if(file != null && file.exists()){
			file.delete();
		}
	}
	/**
	 * 清除存在于sd卡的用户信息
	 */
	public static void cleanAccountFromSDCard(){
		// Targets the external account record that writeAccountFromSDCard writes; nothing happens
		// when storage is not mounted.
		boolean sdcard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdcard){
			File sdcardDir =Environment.getExternalStorageDirectory();
			File account = new File(sdcardDir.getAbsolutePath() + File.separator+".h5_sdk"+File.separator+".account_game");
			if(account.exists()){
				account.delete();
			}
		}
	}
	
	/**
	 * 清空该应用私有目录落地的文件
	 */
	public static void cleanFileFromCache(String fileName,Context context){
		File file = context.getFileStreamPath(fileName);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * 清除存在于内部存储的用户标记信息
	 */
	public static void cleanFlagFromCache(Context context){
		// The internal flag file is named ".h5_sdk", the same as the external folder; it pairs
		// with writeFlagFromCache and readFlagFromCache.
		File file = context.getFileStreamPath(".h5_sdk");
		if(file != null && file.exists()){
			file.delete();
		}
	}
	/**
	 * 清除存在于sd卡的用户标记信息
	 */
	public static void cleanFlagFromSDCard(){
		boolean sdcard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdcard){
			File sdcardDir =Environment.getExternalStorageDirectory();
			// The external flag file is ".userflag" inside ".h5_sdk", a different name from the
			// internal flag file.
			File account = new File(sdcardDir.getAbsolutePath() + File.separator+".h5_sdk"+File.separator+".userflag");
			if(account.exists()){
				account.delete();
			}
		}
	}
	
	/**
     * 根据手机的分辨率 将 dip的单位 转成 px（像素）
     */
    public static int dipTopixels(Context context, int dip){
    	DisplayMetrics metrics = new DisplayMetrics(); 
    	// Scales by the display density and truncates toward zero: 10 dip at density 2.0 gives 20,
    	// and 3 dip at density 1.5 gives 4 (4.5 cut down).
    	int pixels = (int)(dip * context.getResources().getDisplayMetrics().density);
    	return pixels;
    }
	
	/**
	 * 20140104121212 --> 2014-01-04
	 */
	public static String formatDate(String dateTime) {
		// Input needs at least eight characters or substring throws; null and empty strings come
		// back unchanged.
		if (dateTime != null && !"".equals(dateTime)) {
			StringBuffer buffer = new StringBuffer();
			// Slices fixed yyyyMMdd positions, so "20140104121212" gives "2014", "01" and "04".
			buffer.append(dateTime.substring(0, 4)).append("-")
					.append(dateTime.substring(4, 6)).append("-")
					.append(dateTime.substring(6, 8));
			return buffer.toString();
		} else
			return dateTime;
	}
	
	/**
	 * 20140104121212 --> 12:12:12
	 */
	public static String formatTime(String dateTime) {
		// Input needs fourteen characters: positions 8 to 13 hold HHmmss, so "20140104121212"
		// gives "12:12:12".
		if (dateTime != null && !"".equals(dateTime)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(dateTime.substring(8, 10)).append(":")
					.append(dateTime.substring(10, 12)).append(":")
					.append(dateTime.substring(12, 14));
			return buffer.toString();
		} else
			return dateTime;
	}
	
	/**
	 * Compresses the UTF-8 bytes of the text into one gzip stream; returns null for null or empty
	 * input or when compression throws.
	 */
	public static byte[] gZip(String data) {
		byte[] b = null;
		if(!TextUtils.isEmpty(data)){
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(bos);
				gzip.write(data.getBytes("utf-8"));
				// finish writes the gzip trailer, so the buffer is read only after it; reading
				// earlier would give an incomplete stream.
				gzip.finish();
				gzip.close();
				b = bos.toByteArray();
				bos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * 取得游戏 app的 acid
	 * 
	 * @return 返回acid 如果为空 返回 "999"
	 */
	public static String getAcid(Context context) {
		// Outcomes: "999" for a null context or an empty or failed digest, but an empty string
		// when the package lookup throws, because that path returns before the fallback.
		String acid = "";
		if(context==null){
			acid = "999";
			return acid;
		}
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo pakinfo;
		try{
			pakinfo = pm.getPackageInfo(packageName, 0);
		}catch(Exception e){
			return acid;
		}
		if (!TextUtils.isEmpty(packageName))
			try {
			    LogUtil.e(logTag, "sourceDir: " + pakinfo.applicationInfo.sourceDir);
				// Digests the installed APK file found at the package's sourceDir.
				acid = ApkDigest.digest(new File(pakinfo.applicationInfo.sourceDir));
				LogUtil.e(logTag, "acid: " + acid);
			} catch (Exception e) {
				LogUtil.e(logTag, "获取acid报错：" + e.toString());
			}

		if (TextUtils.isEmpty(acid))
			acid = "999";

		return acid;
	}
	
	public static String getAndroidId(Context context){
		String androidId = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// A null from the settings lookup becomes an empty string, so callers never see null.
		if(androidId==null){
			androidId = "";
		}
		return androidId;
	}
	

	public static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			LogUtil.e("ToolUtils","getAppVersionName() NameNotFoundException", e.toString());
		}
		return versionName;
	}

	/**
	 * 读取package 属性PAY_SDK_CHANNEL渠道号 默认空
	 */
	public static String getApplication_META_DATA(Activity activity){
	     // Reads the PAY_SDK_CHANNEL string from the application meta-data; any exception, such as
	     // absent meta-data, leaves the result empty.
	     String CHANNEL_ID="";	
	    try {
			 ApplicationInfo appInfo = activity.getPackageManager()
					 					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			  CHANNEL_ID = appInfo.metaData.getString("PAY_SDK_CHANNEL");
			   // A value with no printable character is replaced by an empty string.
			   if(!TextUtils.isGraphic(CHANNEL_ID)){
				   CHANNEL_ID="";
				   
			   }else{
				   LogUtil.d(logTag, "==PAY_SDK_CHANNEL==:"+CHANNEL_ID);
			   }
		} catch (Exception e) {
			LogUtil.d(logTag, "获取sdk 渠道失败 PAY_SDK_CHANNEL："+e.toString());
			CHANNEL_ID="";
		}
		return CHANNEL_ID;
	}
	
	/** 
	 * @desc :获取cpu序列号
	 * @return String
	 */
	public static String getCPUSerial() {
		 // Sixteen zeros come back when the process output cannot be read or no line contains
		 // "Serial".
		 String cpuAddress = "0000000000000000";
		  try {
		   //读取CPU信息
		   Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
		   InputStreamReader ir = new InputStreamReader(pp.getInputStream());
		   LineNumberReader input = new LineNumberReader(ir);
		   //查找CPU序列号
		   for (int i = 1; i < 100; i++) {
		    String str = input.readLine();
		    if (str != null) {
		     //查找到序列号所在行
		     if (str.indexOf("Serial") >= 0) {
		      //提取序列号
		      String strCPU = str.substring(
		        str.indexOf(":") + 1, str.length());
		      //去空格
		      cpuAddress = strCPU.trim();
		      break;
		     }
		  } else {
			  //文件结尾
			  break;
		    }
		  }
		 } catch (IOException ex) {
		  //赋予默认值
			 LogUtil.e(logTag,ex.toString());
		 }
	 return cpuAddress;
	   
	}
	
	/**
	 * @desc ：获取cpu主频
	 */
	public static String getCPUSize() {
		// Reads the current frequency of the first core from this sysfs file.
		String path = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
			String cpuMaxSpeed;
			try {
				cpuMaxSpeed = new BufferedReader(new FileReader(path)).readLine().trim();
			} catch (FileNotFoundException e) {
				cpuMaxSpeed = "N/A";
			} catch (IOException e) {
				cpuMaxSpeed = "N/A";
			}
		 
			final long rate;
			try {
				// The "N/A" set by a failed read is not a number, so parseLong throws and the
				// method returns "N/A" here.
				rate = Long.parseLong(cpuMaxSpeed);
			} catch (Exception e) {
				return "N/A";
			}
	

		if (rate != -1) {
			// Divides by a million: a file value of 1800000 gives "1.8 GHz". The number is
			// formatted in the default locale.
			return String.format("%2.1f GHz", rate / 1000000f);
		}
		return "N/A";
	}
	
	/**
	 * 读取缓存的屏幕方向标记，默认 1
	 */
	public static int getCurrentScreen(Context context){
		// Reads the "mark_landscape" int from the "fentenix_config" preferences, returning 1 when
		// it was never set; nothing in this class writes it.
		SharedPreferences sgf = context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
		return sgf.getInt("mark_landscape", 1);
	}
	/**
     * 根据手机的分辨率 将 dip的单位 转成 px（像素）
     */
    public static int getDipByPixel(int dip,Context context) {
    	// Same density scaling and truncation as dipTopixels, with the arguments in the other
    	// order.
    	int pixels = (int)(dip * context.getResources().getDisplayMetrics().density);
        return pixels;
    }
    
    /**
	 * 对字符串进行MD5加密
	 */
	public static String getEncryptString(String paramString){
		// Stays null when any exception occurs, including a null argument.
		String strCertificate = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// under different charsets.
			md5.update(paramString.getBytes());
			byte digsetBytes[] = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digsetBytes.length; i++) {
				// Bytes are signed, so -1 becomes 255 and prints "ff"; values under 16 get a
				// leading zero, so 5 prints "05". This keeps two hex digits per byte.
				int num = digsetBytes[i];
				if (num < 0)
					num += 256;
				if (num < 0x10)
					sb.append(0);
				sb.append(Integer.toHexString(num));
			}

			// Keeps the middle 16 of the 32 hex digits, characters 8 through 23.
			strCertificate = sb.toString().substring(8, 24);

		} catch (Exception e) {
			LogUtil.e(logTag,"md5 error " + e.toString());
		}

		return strCertificate;
		
	}
	
	/**
	 * 取得卡序列号
	 */
	public static String getIccid(Context context){
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM serial as given, which may be null.
		String iccid = phoneManager.getSimSerialNumber();
		return iccid;
	}
	
	/**
	 * 获取设备唯一标识
	 */
	public static String getImei(Context context){
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = phoneManager.getDeviceId();
		// A null device ID becomes an empty string.
		if(imei==null){
			imei = "";
		}
		return imei;
	}
	
	/**
	 * 取得imsi
	 */
	public static String getImsi(Context context){
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Queries the subscriber ID twice, once for the log and once for the return; the result
        // may be null.
        LogUtil.d(logTag,"IMSI:" + telManager.getSubscriberId());
        return telManager.getSubscriberId();
    }
	
	/**
	 * 取得mac地址
	 */
	public static String getMacAddress(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Each missing stage gives an empty string: no manager, no connection info, or a null
		// address.
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String mac = wifiInfo == null ? "" : wifiInfo.getMacAddress();
		if(mac==null){
			mac = "";
		}
		return mac;
	}
	
	/**
	 * 获取当前网络类型
	 */
	public static String getNetwork(Context context){
		// Stays empty when any exception occurs, unlike the "unconnected" result returned when no
		// network is available.
		String network = "";
		try{
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = conMan.getActiveNetworkInfo();
			if(netinfo != null && netinfo.isAvailable()){
				//返回当前的网络信息类型：wifi-1，移动网络-0
				if(netinfo.getType() == 1){
					network = "wifi";
				}else if(netinfo.getType() == 0){
					// Mobile subtypes 1, 2 and 4 are reported as "2g"; every other mobile subtype
					// is reported as "3g".
					if(netinfo.getSubtype() == 1 || netinfo.getSubtype() == 4 || netinfo.getSubtype() == 2){
						network = "2g";
					}else{
						network = "3g";
					}
				}else{
					// Any other network type is returned as its number in text.
					network = "" + netinfo.getType();
				}
			}else{
				network = "unconnected";
			}
		}catch(Exception e){
		}
		return network;
	}
	
	/**
	 * 取得Cpu核数
	 */
	public static int getNumCores(){
	    int cores;
	    try{
	       //Get directory containing CPU info
	       File dir = new File("/sys/devices/system/cpu/");
	       //Filter to only list the devices we care about
	       File[] files = dir.listFiles(new CpuDirFilter());
	       Log.d("cpu", "CPU Count: "+files.length);
	       //Return the number of cores (virtual CPU devices)
	       cores = files.length;
	    } catch(Exception e) {
	        //Print exception
	        Log.d("cpu", "CPU Count: Failed.");
	        e.printStackTrace();
	        //Default to return 1 core
	        cores = 1;
	    }
	    return cores;
	}
	
	/**
	 * 获取运营商
	 */
	public static String  getOperator(Context context){
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM operator code as given.
		String operator = phoneManager.getSimOperator();
		return operator;
	}
	/**
	 * 获取操作系统版本
	 */
	public static String getOsVersion(){
		String android_version = "Android " + Build.VERSION.RELEASE;
		return android_version;
	}
	/**
	 * 取得手机型号
	 */
	public static String getPhoneModel(){
		String manufacturer = Build.MANUFACTURER;
		String phoneName = "";
		// With a manufacturer the result is "<manufacturer> <model>", for example "Acme X1";
		// otherwise it is the model alone.
		if(!TextUtils.isEmpty(manufacturer)){
			 phoneName = Build.MANUFACTURER + " " + Build.MODEL;
		}else{
			phoneName = Build.MODEL;
		}
		return phoneName;
	}
	/**
	 * 取得手机号码
	 */
	public static  String getPhoneNum(Context context){
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Returns the line number as given, which may be null or empty.
		String phoneNum = phoneManager.getLine1Number();
		return phoneNum;
	}
	/**
	 * 获取内存大小：M
	 */
	public static int getRAM(Context context){
		long ram=0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// Uses only the first line of /proc/meminfo and takes its second whitespace-separated
			// field as kB. "MemTotal: 3915648 kB" gives 3915648*1024 bytes, which is 3823 MB after
			// integer division.
			String line = br.readLine();
			ram=Integer.valueOf(line.split("\\s+")[1]).intValue()*1024L;
			br.close();
		}catch (IOException e){
		}
		return (int) (ram/1024/1024);
	}
	
	/**
	 * 获取机身内存/m
	 */
	public static int getROM(Context context){
		File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Measures the total size of the data partition, not its free space: 1,000,000 blocks of
        // 4096 bytes gives 3906 MB after integer division.
        long size = stat.getBlockSize();
        long count = stat.getBlockCount();
        return (int) (count * size/1024/1024);
	}
	
	public static int getRandomInterger(){

		int[] random = {-1,+1};
		int result = 0;
		try{
			// The magnitude falls in [0, Integer.MAX_VALUE) and a second random draw picks the
			// sign, so the result may be zero, negative or positive.
			int a = (int)(Math.random()*Integer.MAX_VALUE);
			result = a*random[(int)(Math.random()*random.length)];
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * 取得屏幕大小
	 */
	
	@SuppressWarnings("deprecation")
    public static String getResolution(Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Joins width and height with "*", for example "1080*1920".
		String resolution = display.getWidth() + "*" + display.getHeight();
		return resolution;
	}
	
	/**
	 * 获取运营商缩写
	 */
	public static String getSPName(Context context){
		// Returns an empty string when there is no IMSI. Otherwise it tests the prefixes in the
		// order mobile, unicom, telecom, and anything else is "unknown".
		String imsi = getImsi(context);
		String spName = "";
		if(!TextUtils.isEmpty(imsi)){
			if(isMobile(imsi)){
				spName = "mobile";
			}else if(isUnicom(imsi)){
				spName = "unicom";
			}else if(isTelecom(imsi)){
				spName = "telecom";
			}else{
				spName = "unknown";
			}
		}
		
		return spName;
	}
	
	/**
	 * 取得当前收集到的terminal，有多种方式
	 */
	public static String getTerminalId(Context context){
		// Delegates entirely to TerminalCacheTool.
		return TerminalCacheTool.getTerminal(context);
	}
	
	/**
	 * 判断是否有sd卡
	 */
	public static boolean hasSDcard(){
		// True only when external storage reports MEDIA_MOUNTED; readFile and writeFile branch on
		// this.
		boolean sdcard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		return sdcard;
	}
	
	/**
	 *  是否有卡
	 */
	public static boolean hasSimCard(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		String imsi;
		boolean result = true; 
		// Ready counts as present, while absent and unlisted states count as missing. The unknown
		// and locked states count as present unless the subscriber ID is null.
		switch (simState) {  
		case TelephonyManager.SIM_STATE_UNKNOWN:  
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED: 
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			imsi = telephonyManager.getSubscriberId();
			if(imsi == null){
				result = false;
			}
		    break;  
		case TelephonyManager.SIM_STATE_ABSENT:  
		    result = false; // 没有SIM卡  
		    break;  
		case TelephonyManager.SIM_STATE_READY: 
		    break;  
		default:
		    result = false;
		    break;
		}  
		
		return result;
	}
	
	/**
	 * 有没有短信权限
	 */
	public static boolean hasSupportPhonePay(Context context){
		boolean hasSms = false;
        // Checks requested permissions, not granted ones, ignoring case; returns false when the
        // list is null or empty.
        String[] sharedPkgList = getRequestedPermissions(context);
        if (sharedPkgList  != null && sharedPkgList.length > 0)
            for (String data : sharedPkgList) {
            	if("android.permission.SEND_SMS".equalsIgnoreCase(data)){
            		hasSms = true;
            		break;
            	}
            }
        return hasSms;
	}
	
	/**
	 * Appends "~" after every element's toString, including the last, so ["a","b"] gives "[a~b~]".
	 * A null or empty list gives "", and a null element throws.
	 */
	public static String hashListToString(ArrayList list) {
		if(list == null || list.size() == 0){
			return "";
		}
		StringBuffer s = new StringBuffer("[");
		
		for(Iterator i = list.iterator(); i.hasNext();) {
			s.append(i.next().toString()+"~");
		}
		s.append("]");
		
		return s.toString();
	}
	
	/**
	 * Keys must be Strings and values non-null. Entries follow HashMap order with no separator
	 * between them, so {a=1, b=2} may give "[a:1b:2]".
	 */
	public static String hashMapToString(HashMap map) {  
	    if(map == null || map.size() == 0){
			return "";
		}
	    StringBuffer s1 = new StringBuffer("[");  
	    for(String key:(Set<String>) map.keySet()) {  
	        s1.append(key);  
	        s1.append(":");
	        s1.append(map.get(key).toString());  
	    }  
	    s1.append("]");
	    
	    return s1.toString();  
	}  
	
	/**
	 * 隐藏键盘
	 */
	public static void hideKeyBoard(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//get the current focus
		View view = activity.getCurrentFocus();
		// Acts only when some view has focus, since the window token comes from that view.
		if(view != null){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * apk是否已经安装
	 */
	public static boolean isApkInstall(Activity activity, String packageName){
		// Scans every installed package and compares names ignoring case.
		boolean isExist = false;
		PackageManager pckManager = activity.getPackageManager();  
	    List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);  
	    for (int i = 0; i < packageInfo.size(); i++) {  
	      if (packageInfo.get(i).packageName.equalsIgnoreCase(packageName)) {
	    	  isExist = true;
	    	  break;
	      }  
	    }  
		return isExist;
	}
	/**
	 * 检测 com.baidu.android.pay 是否已安装
	 */
	public static boolean isEbpayPluginInstalled(Context context) {
		// Same scan as isApkInstall but with a fixed package name. The constant is the receiver of
		// equalsIgnoreCase, so a null name in the list compares false.
		String packageName = "com.baidu.android.pay";
	    boolean isExist = false;
	    PackageManager pckManager = context.getPackageManager();  
	    List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);  
	    for (int i = 0; i < packageInfo.size(); i++) {  
	      if (packageName.equalsIgnoreCase(packageInfo.get(i).packageName)) {
	    	  isExist = true;
	    	  break;
	      }  
	    }  
	    return isExist;  
    }  
	
	/**
	 * 是否是中国移动
	 */
	public static boolean isMobile(String imsi){
		boolean result = false;
		if(!TextUtils.isEmpty(imsi)){
			// A null or empty IMSI gives false; otherwise the method tests the listed prefixes.
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				result = true;
			} 
		}
		return result;
	}
    
	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// False for a null context or no active network; otherwise the active network's connected
		// state.
		boolean flag = false;
		if (context == null)
			return flag;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
		if (netWorkInfo != null)
			flag = netWorkInfo.isConnected();

		return flag;
	}

	/**
	 * 检测sim卡是否存在
	 */
	public static boolean isSimExist(Context context){
		boolean isSim = false;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		// Only SIM_STATE_READY gives true, and states without a case keep false. This is stricter
		// than hasSimCard, which accepts locked or unknown states when an IMSI exists.
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			isSim = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			isSim = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			isSim = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			isSim = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			isSim = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			isSim = false;
			break;
		}
		
		return isSim;
	}
	/**
	 * 是否是中国电信
	 */
	public static boolean isTelecom(String imsi){
		boolean result = false;
		if(!TextUtils.isEmpty(imsi)){
			// A null or empty IMSI gives false.
			if(imsi.startsWith("46003")){
				result = true;
			} 
		}
		return result;
	}
	
	
	/**
	 * 是否是中国联通
	 */
	public static boolean isUnicom(String imsi){
		boolean result = false;
		if(!TextUtils.isEmpty(imsi)){
			// A null or empty IMSI gives false.
			if(imsi.startsWith("46001")){
				result = true;
			} 
		}
		
		return result;
	}
	
	public static void main(String[] args) {
		// Prints the output of both formatters for one sample string.
		System.out.println(formatDate("2014-01-04 12:12:12")+"  "+ formatTime("2014-01-04 12:12:12"));
	}
	
	public static String readAccountFromCache(Context context){ 
		// Pairs with writeAccountFromCache; null when the file is missing.
		return readFileFromCache(context, ".account_game");
	}
	
	public static String readAccountFromSDCard() {
		return readFileFromSDCard(".account_game");
		
	}
	
	public static String readFile(Context context, String fileName) {
		// Uses external storage whenever it is mounted, else private storage. The two copies are
		// separate, so a value written while storage was mounted is not found here once it is
		// gone.
		return hasSDcard() ? readFileFromSDCard(fileName) : readFileFromCache(context, fileName);
	}
	/**
	 * 读文件
	 * @param f 文件句柄
	 * @return 拼接后的非空行内容，文件不存在或出错时返回 null
	 */
	public static String readFile(File f)
	{
		// Drops blank lines and joins the rest with no separator, so "a\n\nb" reads as "ab".
		// Returns null for a missing file or any error, and "" for a file of only blank lines.
		String content = "";
		try
		{
			if (f.exists())
			{
				FileInputStream fstream = new FileInputStream(f);
				InputStreamReader read = new InputStreamReader(fstream);
				BufferedReader bufferedReader = new BufferedReader(read);
				String s = null;
				while ((s = bufferedReader.readLine()) != null) {
					if (s.trim().length() > 0)
					{
						content += s;
					}
				}
				fstream.close();
			}else{
				return null; 
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return content;
		
	}
	
	/**
	 * 从内部存储读取文件
	 */
	public static String readFileFromCache(Context context, String fileName){
		String result = null;
		FileInputStream inStream;
		try {
			// Reads the whole private file into memory and decodes it with the default charset; a
			// missing file or any error returns null.
			inStream = context.openFileInput(fileName);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = -1;
		while ((length = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, length);
		}
		inStream.close();
		outStream.close();
		
		return outStream.toString();
			
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 读取sd卡下 .h5_sdk 目录中的文件
	 */
	public static String readFileFromSDCard(String fileName){ 
		// Same line-joining rule as readFile(File), on a file under ".h5_sdk". Returns null when
		// storage is unmounted, the file is missing or reading fails.
		String content = "";
		boolean sdcard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdcard){
			try {
				
				File sdcardDir =Environment.getExternalStorageDirectory();
				
				File account = new File(sdcardDir.getAbsolutePath() + File.separator+".h5_sdk"+File.separator+fileName);
				
				boolean fileExsit = account.exists();
				if(fileExsit){
					FileInputStream fstream = new FileInputStream(account);
					InputStreamReader read = new InputStreamReader(fstream);
					BufferedReader bufferedReader = new BufferedReader(read);
					String s = null;
					while ((s = bufferedReader.readLine()) != null) {
						if (s.trim().length() > 0)
						{
							content += s;
						}
					}
					fstream.close();
				}else{
					return null;
				}
			} catch (Exception e) {
				return null;
			}
			
		}else{
			return null;
		}
		return content;
	}
	
	public static String readFlagFromCache(Context context){ 
		return readFileFromCache(context, ".h5_sdk");
	}
	
	public static String readFlagFromSDCard() {
		// External flag file, matching writeFlagFromSDCard.
		return readFileFromSDCard(".userflag");
		
	}
	
	public static void sendNotificationMsg(Context context, String msg){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the app icon; the empty Intent gives the tap a target with no component.
		int icon = context.getApplicationInfo().icon;
		Intent intent = new Intent();
		Notification noti = new Notification(icon, msg, System.currentTimeMillis());
		
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		noti.flags = noti.flags | Notification.FLAG_AUTO_CANCEL;
		String appLabelStr = context.getString(context.getApplicationInfo().labelRes);
		// Falls back to a string from Res when the app label is empty.
		appLabelStr = TextUtils.isEmpty(appLabelStr)?Res.getString(context, "爱贝支付"):appLabelStr;
		noti.setLatestEventInfo(context, appLabelStr, msg, pi);
		// Draws a random id per call, so each message posts as a separate notification unless an
		// id repeats.
		int notificationId = ToolUtils.getRandomInterger();
		nm.notify(notificationId, noti);
	}
    
	public static void showDialog(Activity activity){
	}
	
	/**
	 * 解压缩一个文件
	 * @param zipFile 压缩文件
	 * @param folderPath  解压缩的目标目录
	 * @throws IOException 当解压缩过程出错时抛出
	 */
	public static boolean upZipFile(File zipFile, String folderPath)throws ZipException,IOException
	{
		LogUtil.e("ToolUtils","upZipFile()", "upZipFile start");
		
        // Walks every entry. Any IOException, including one from checkInsideFolder, leaves by
        // throwing, so a true result means every entry was written.
        ZipFile zfile=new ZipFile(zipFile); 
        Enumeration zList=zfile.entries(); 
        ZipEntry ze=null; 
        byte[] buf=new byte[1024]; 
        while(zList.hasMoreElements()){ 
            ze=(ZipEntry)zList.nextElement();       
            if(ze.isDirectory()){ 
            	LogUtil.e("ToolUtils","upZipFile()", "Directory  Name() = " + ze.getName());  
                String dirstr = folderPath + "/" + ze.getName(); 
                // Checked before mkdir, so a directory entry resolving outside folderPath is never
                // created.
                checkInsideFolder(folderPath, dirstr);
                File f=new File(dirstr); 
                // mkdir makes a single level, so its parent must already exist, usually from an
                // earlier entry.
                f.mkdir(); 
                continue; 
            } 
        	LogUtil.e("ToolUtils","upZipFile()", "File Name = " + folderPath + "/" + ze.getName());
            // Checked before creating parents or opening the output, so nothing is written for an
            // entry outside the folder.
            checkInsideFolder(folderPath, folderPath + "/" + ze.getName());
            // Makes parent folders for file entries even when the archive lists no directory entry
            // for them.
            new File(folderPath + "/" + ze.getName()).getParentFile().mkdirs();
            OutputStream os=new BufferedOutputStream(new FileOutputStream(folderPath + "/" + ze.getName())); 
            InputStream is=new BufferedInputStream(zfile.getInputStream(ze)); 
            int readLen=0; 
            // Copies through a shared 1024-byte buffer; an existing file at the path is
            // overwritten.
            while ((readLen=is.read(buf, 0, 1024))!=-1) { 
                os.write(buf, 0, readLen); 
            } 
            is.close(); 
            os.close(); 
        } 
        zfile.close(); 
        
        return true;
	}
	
	private static void checkInsideFolder(String folderPath, String path) throws IOException
	{
		// Compares canonical paths, which resolve ".." and symbolic links. With base "/data/out",
		// "/data/out/a/../b" passes as "/data/out/b", while "/data/out/../x" fails.
		String basePath = new File(folderPath).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/out2" from passing the startsWith
		// test against "/data/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry outside target folder: " + path);
		}
	}
	
	
	public static void writeAccountFromCache(String text,Context context){
		writeFileFromCache(text, ".account_game", context);
	}
	
	public static void writeAccountFromSDCard(String text) {
		writeFileFromSDCard(text, ".account_game");
	}
	
	public static void writeFile(Context context, String text, String fileName) {
		// Uses the same storage routing as readFile(Context, String).
		if (hasSDcard()) 
			writeFileFromSDCard(text, fileName);
		else 
			writeFileFromCache(text, fileName, context);
	}
	
	/**
	 * 将内容写入到内部存储中
	 */
	public static void writeFileFromCache(String content, String fileName,Context context){
		try {
			// MODE_PRIVATE replaces any existing content, and the text is encoded with the default
			// charset; errors are only logged.
			FileOutputStream fos = context.openFileOutput(fileName, context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			LogUtil.e("ToolUtils","writeFlagFromCache()", e.toString());
		}
	}
	
	/**
	 * 写sd卡
	 */
	public static void writeFileFromSDCard(String text, String fileName){
		boolean sdcard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		try {
			// Nothing happens when storage is unmounted, and every exception is swallowed.
			if(sdcard){
				File sdcardDir =Environment.getExternalStorageDirectory();
				File dir = new File(sdcardDir.getAbsolutePath() + File.separator+".h5_sdk");  
				File account = new File(sdcardDir.getAbsolutePath() + File.separator+".h5_sdk"+File.separator+fileName);
				boolean d = dir.exists();
				
				if(!d){//不存在创建
					// mkdir creates only this folder and relies on the storage root existing.
					dir.mkdir();
					account.createNewFile();
				}else{
					boolean t = account.exists();
					if(!t){
						account.createNewFile();
					}
				}
				// Opening the stream truncates the file, so each write replaces the old record.
				FileOutputStream fos = new FileOutputStream(account);
				fos.write(text.getBytes());
				fos.close();
			}else{
				return;
			}
		} catch (Exception e) {
		}
	}
	public static void writeFlagFromCache(String text,Context context){
		// Internal flag file, the one readFlagFromCache and cleanFlagFromCache use.
		writeFileFromCache(text, ".h5_sdk", context);
	}
	
	
	public static void writeFlagFromSDCard(String text) {
		// External flag file ".userflag", the one readFlagFromSDCard and cleanFlagFromSDCard use.
		writeFileFromSDCard(text, ".userflag");
		
	}
	
}
