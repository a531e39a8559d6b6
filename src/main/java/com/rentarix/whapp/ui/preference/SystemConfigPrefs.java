/*
 * Opens a private SharedPreferences file named system_config_prefs through the context from
 * CCPAppManager. It also names the keys stored there for app update data: the new version, the
 * ignored version, the downloaded apk path, its size and its digest.
 */
package com.rentarix.whapp.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentarix.whapp.pluge.ui.CCPAppManager;

/**
 * 用于差异升级存入服务器相关信息
 */
public class SystemConfigPrefs {
	
	public static SharedPreferences getSystemConfigPrefs() {
		return CCPAppManager.getContext().getSharedPreferences("system_config_prefs", Context.MODE_PRIVATE);
		
	}
	
	/**
	 * Each call returns a fresh Editor; changes persist only once that editor is committed or
	 * applied.
	 */
	public static SharedPreferences.Editor getSystemConfigPrefsEdit() {
		return getSystemConfigPrefs().edit();
	}
	
	/**<p>服务器存入的apk最新版本号。如果大于当前应用版本号，加入更新中心<br>
	 * 不为空时，进入更新中心，通知提示
	 */
	public static final String APK_NEW_VERSION = "new_version";
	/**服务器存入的apk版本号，与当前应用版本号相同，说明不需要更新，将此新版本提示忽略*/
	public static final String RECOMENDED_UPDATE_IGNORE = "recomended_update_ignore";
	/**下载完成的apk文件存放路径，用于在安装过程中失败重试*/
	public static final String APK_UPDATER_PATH = "apk_updater_path";
	/**新版本apk文件所占内存大小，用于提交apk服务器更新完成的校验*/
	public static final String NEW_VERSION_LENGTH = "new_version_length";
	/**服务器新版本摘要值，以字符串形式保存*/
	public static final String UPDATER_SUMBYTE = "updater_sumByte";
	/**是否进行升级后的版本更新提示*/
	public static final String VERSION_UPDATE = "version_update";

}
