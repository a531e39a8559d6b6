/*
 * Works out the acid value for the running app. A private file named Constants.PLATFORMID_ACID
 * wins when it exists. Otherwise the value comes from ApkDigest over the installed APK file, with
 * "999" as the fallback when that gives nothing. getCacheAcid is the entry point. Nothing here
 * writes the file or keeps the result, so every call repeats the lookup.
 */
package com.fentenix.h5.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

import com.fentenix.apk.ApkDigest;

public class InitManager {
	private static final String TAG = InitManager.class.getSimpleName();
	public static String appuseseq;
	private static String getApkAcid(Context context){
		String acid = "";
        PackageManager pm = context.getPackageManager();        
        String packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
                pi = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
                // If package info cannot be read, an empty string is returned and the "999"
                // fallback below is skipped.
                return acid;
        }

        if(!TextUtils.isEmpty(packageName)){
                try {
                        LogUtil.i(TAG, "sourceDir: " + pi.applicationInfo.sourceDir);
						// Any failure from the digest is only logged, which leaves acid empty so
						// the fallback applies.
						acid = ApkDigest.digest(new File(pi.applicationInfo.sourceDir));
                } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                }               
        }
        LogUtil.e(TAG, "读取apk中的acid：" + acid);
        if(TextUtils.isEmpty(acid)){
        	acid = "999";
        }
		return acid;
	}

	private static String getFileAcid(Context context){
		String acid = "";
        try {
            FileInputStream fis = context.openFileInput(Constants.PLATFORMID_ACID);
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            // The text is decoded as UTF-8 and not trimmed. On any exception the stack trace is
            // printed and an empty string is returned.
            acid = EncodingUtils.getString(buffer, "UTF-8");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "读取文件中的acid：" + acid);
    	return acid;
	}
	public static String getCacheAcid(Context context){
		boolean flag = false;
        String filename = "";
        String[] files = context.fileList();
     
        // Searches the app's private file list for an exact name match, so getFileAcid runs only
        // when the file is present.
        for (int i = 0; i < files.length; i++) {
                filename = files[i];
                if (filename.equals(Constants.PLATFORMID_ACID)) {
                        flag = true;
                        break;
                }
        }

        if(flag){
                return getFileAcid(context);
        } else {
                return getApkAcid(context); 
        }
	}
}
