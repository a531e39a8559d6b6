/*
 * Process-wide Application that onCreate publishes through a static field before it sets up
 * networking, the dictionary table, the icon map and the update check, and then starts
 * HSCoreService. It also offers telephony lookups and server addresses read from SCConfig, which
 * fall back to string resources. Bitmaps are held in a soft-referenced cache keyed by drawable
 * field names, and a static map holds media Documents for all callers.
 */
package com.rentarix.whapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.service.HSCoreService;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.DictionaryTable;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ProtocolUtil;
import com.rentarix.whapp.util.SCConfig;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

public class SLDApplication extends Application {

	/**
	 * Stays null until onCreate runs, so getInstance returns null before that.
	 */
	private static SLDApplication mInstance = null;
	/**
	 * Static, so every caller shares one map; putMediaData ignores a null key or a null value.
	 */
	public static HashMap<String, Document> rMediaMsgList= new HashMap<String, Document>();
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; getBitmapByCache
	 * decodes again when a reference has been cleared.
	 */
	private final HashMap<String, SoftReference<Bitmap>> iconsCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Maps each R.drawable field name that starts with "icon_" to its resource id; initIcons fills
	 * it once from onCreate.
	 */
	private final HashMap<String, Integer> iconKeyValue = new HashMap<String, Integer>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that the calls below, and any getInstance they make, see this
		// instance.
		mInstance = this;
		CCPAppManager.setContext(mInstance);
		ProtocolUtil.initNetwork(this);
		initBugReport();
		DictionaryTable.getInstance();
		// Must run before getBitmapByCache, which looks up resource ids in iconKeyValue.
		initIcons();
		UmengUpdateAgent.update(this);
		startService(new Intent(this, HSCoreService.class));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Making scaledDensity equal to density makes sp units scale like dp, so the system
		// font-size setting no longer changes text size.
		dm.scaledDensity = dm.density;
	}

	private void initBugReport() {
		LogUtil.d("Application started.");
	}

	public void sendBroadcast(String action) {
		Intent i = new Intent(action);
		sendBroadcast(i);
	}

	/**
	 * 获取Application实例
	 * 
	 * @return
	 */
	public static SLDApplication getInstance() {
		return mInstance;
	}

	/**
	 * @see {@link Global#IsActive}
	 * @returns boolean
	 */
	public boolean isLogout() {
		return Global.IsActive;
	}

	public TelephonyManager getTelephonyManager() {
		TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager;
	}

	/**
	 * 获取用户的手机号
	 * 
	 * @return
	 */
	public String getPhoneNumber() {
		return getTelephonyManager().getLine1Number();
	}

	/***
	 * 获取手机的唯一辨识码IMEI
	 * 
	 * @return
	 */
	public String getIMEI() {
		return getTelephonyManager().getDeviceId();
	}

	/***
	 * 获取国家代码
	 * 
	 * @return
	 */
	public String getCountyCode() {
		return "+86";
	}

	/***
	 * 获取IMSI
	 * 
	 * @return
	 */
	public String getIMSI() {
		return getTelephonyManager().getSubscriberId();
	}

	/***
	 * 获取手机MAC地址
	 * 
	 * @return
	 */
	public String getMacAddr() {
		return "111111111111";
	}

	/**
	 * 获取应用程序的版本号
	 * 
	 * @return
	 */
	public int getAppVersionCode() {
		int versioncode = 0;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			Log.e("CASApplication", "getAppVersionCode:Exception", e);
		}
		// Stays 0 when the package lookup throws.
		return versioncode;
	}
	
	/**获取iCall服务器的域名地址*/
	public String getIcallServer() {
		String result = SCConfig.getString("icall_server");
		// A null or empty stored value falls back to the string resource; getPrivateCloud does the
		// same.
		if(TextUtils.isEmpty(result)) {
			result = getString(R.string.icall_server_address_default);
		}
		return result;
	}
	/**获取private cloud的地址，只需ip和端口号*/
	public String getPrivateCloud() {
		String result = SCConfig.getString("private_cloud");
		if(TextUtils.isEmpty(result)) {
			result = getString(R.string.icall_private_cloud_default);
		}
		return result;
	}

	/**
	 * get bitmap by icon name from cache.
	 * 
	 * @param imageName
	 */
	public Bitmap getBitmapByCache(String imageName) {
		Bitmap bmp = null;
		if (!TextUtils.isEmpty(imageName)) {
			SoftReference<Bitmap> softRF = iconsCache.get(imageName);
			// A key is decoded again both when it was never cached and when its soft reference has
			// been cleared.
			if (softRF != null && softRF.get() != null) {
				bmp = softRF.get();
			} else {
				// imageName must be a key that initIcons registered; for any other name the null
				// Integer cannot unbox to an int.
				bmp = BitmapFactory.decodeResource(this.getResources(),
						iconKeyValue.get(imageName));
				iconsCache.put(imageName, new SoftReference<Bitmap>(bmp));
			}
		}
		return bmp;
	}

	public int getCacheBitmapSize() {
		return iconsCache.size();
	}

	public boolean isIconCache(String name) {
		// Checks only that an entry exists, not that its soft reference still holds a bitmap.
		return iconsCache.containsKey(name) && iconsCache.get(name) != null;
	}

	/**
	 * This method is for use in emergency situations such as when a system low
	 * memory condition during the current life cycle of the application.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (iconsCache != null) {
			Iterator<SoftReference<Bitmap>> iter = iconsCache.values()
					.iterator();
			while (iter.hasNext()) {
				SoftReference<Bitmap> sr = iter.next();
				if (sr != null && sr.get() != null) {
					// The references are cleared before the map is cleared; views may still draw
					// these bitmaps, so the collector frees them once they are no longer used.
					sr.clear();
				}
			}
			// Once the map is empty, the next getBitmapByCache call decodes from resources again.
			iconsCache.clear();
		}
	}

	private void initIcons() {
		// Reads the generated R.drawable fields by reflection, so icons are found by name prefix
		// instead of being listed by hand.
		Field[] fields = R.drawable.class.getDeclaredFields();
		if (fields != null) {
			LogUtil.d("[CASApplication] get all icons by reflect: " + fields.length);
			for (Field field : fields) {
				try {
					String name = field.getName();
					if (name.startsWith("icon_")) {
						// The fields are static, so the object argument is ignored.
						int resId = field.getInt(R.drawable.class);
						iconKeyValue.put(name, resId);
						LogUtil.v("[CASApplication] get a icon by name: "
								+ name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Document getMediaData(String key){
		// A null key returns null without reading the map.
		return key!=null?rMediaMsgList.get(key):null;
	}

	public void putMediaData(String key,Document obj){
		if(key!=null&&obj!=null){
			rMediaMsgList.put(key,obj);
		}

	}

	public void removeMediaData(String key){
		if(key!=null){
			rMediaMsgList.remove(key);
		}
	}

	/**
	 * Returns the shared static map itself, so changes made by the caller affect every user.
	 */
	public HashMap<String, Document> getMediaMsgList() {
		return rMediaMsgList;
	}
}
