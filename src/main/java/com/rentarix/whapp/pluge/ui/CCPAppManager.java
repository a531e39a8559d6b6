/*
 * Static application helper shared across the app. It keeps the context and package name set by
 * setContext, a one-shot key/value handoff map and an online flag. It also builds intents for
 * screens, services, the system SMS composer and file viewing. The service helpers act only when
 * Global holds client info and Global.IsActive is true. Logout releases the voice SDK, saves the
 * inactive state and can end the process. Shortcut creation checks a preference and the launcher's
 * favorites before broadcasting an install request.
 */
package com.rentarix.whapp.pluge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.service.HSCoreService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.LoginUI;
import com.rentarix.whapp.ui.im.ChatFooterPanel;
import com.rentarix.whapp.ui.im.FileBrowserActivity;
import com.rentarix.whapp.ui.im.FilePreviewActivity;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.ImageGalleryUI;
import com.rentarix.whapp.ui.im.ImageMsgInfoEntry;
import com.rentarix.whapp.ui.im.util.CCPNetPhoneUtils;
import com.rentarix.whapp.ui.im.util.MimeTypesTools;
import com.rentarix.whapp.ui.preference.CCPPreferenceSettings;
import com.rentarix.whapp.ui.preference.CCPPreferences;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;

import java.io.File;
import java.io.InvalidClassException;
import java.util.HashMap;

/**
 *app管理类
 *
 */
public class CCPAppManager {
	/**
	 * Null until setContext runs; getVersion and getVersionCode fall back to defaults while it is
	 * null.
	 */
	private static Context mContext = null;
	public static final String USER_DATA = "Speedtong";
	public static final int FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT = 0x10000000;
	/**
	 * Replaced by the real package name in setContext; used to build the preference file name and
	 * the launcher component name.
	 */
	public static String pkgName = "com.hisun.rentarix";
	private static ChatFooterPanel mChatFooterPanel;
	/**
	 * Values put here are consumed by getPref, which removes them.
	 */
	public static HashMap<String, Object> prefValues = new HashMap<String, Object>();
	private static boolean isClentOnline = true;

	public static String getPackageName() {
		return pkgName;
	}
	
	public static String getSharePreferenceName() {
        return CCPAppManager.pkgName + "_preferences";
    }
	
	public static Context getContext() {
		return mContext;
	}
	
	public static final String PREFIX = "com_hisun_cas_";
	public static boolean isClientOnline() {
	    return isClentOnline;
	}
	
	public static void setClientOnline(boolean isOnline) {
	    isClentOnline = isOnline;
	}
	
	/**
	 * app 在刚开启时初始化上下文
	 * @param context
	 */
	public static void setContext(Context context) {
		mContext = context;
		// Setting pkgName here changes what getPackageName, getSharePreferenceName and
		// handleShortCut use afterwards.
		pkgName = context.getPackageName();
		LogUtil.d(LogUtil.getLogUtilsTag(CCPAppManager.class),"setup application context for package: "+ pkgName );
	}
	
	public static String getVersion() {
	    String version = "0.0.0";
	    if(!(mContext == null)) {
	        try {
                // Looks up this app's own package info by pkgName; a lookup miss leaves 0.0.0.
                PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(CCPAppManager.getPackageName(), 0);
                version = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
	    }
	    return version;
	}
	
	public static int getVersionCode() {
	    int code = 1;
        if(!(mContext == null)) {
            try {
                // Same lookup as getVersion; the code stays 1 when the context is unset or the
                // package is not found.
                PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(CCPAppManager.getPackageName(), 0);
                code = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return code;
    }
	
	public static ChatFooterPanel getChatFooterPanel(Context context) {
		return mChatFooterPanel;
	}
	
	public static void createShortCut(Context context) {
		boolean shortcut = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_MAIN_SHORT_CUT.getId(), (Boolean)CCPPreferenceSettings.SETTINGS_MAIN_SHORT_CUT.getDefaultValue());
		// Runs once. When the saved flag is still false and the launcher shows no entry with the
		// app's name, it requests a shortcut and saves the flag as true. Later calls then do
		// nothing, even if the shortcut is removed.
		if(!shortcut && !hasShortcut(context)) {
		    handleShortCut(context);
		    try {
		        CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_MAIN_SHORT_CUT, true, true);
		    } catch (Exception e) {
            }
		}
	}
	
	static boolean hasShortcut(Context context) {
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        String AUTHORITY = "com.android.launcher.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorites?notify=true");
        // Matches favorites whose title equals the trimmed app name; a null cursor or zero rows
        // means no shortcut.
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
                new String[] { context.getString(R.string.app_name).trim() }, null);
        
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        return isInstallShortcut;
    }
	
	public static void putPref(String key, Object value) {
		prefValues.put(key, value);
	}
	
	public static Object getPref(String key) {
		// Reading removes the entry, so each put can be read once: after putPref("k", v),
		// getPref("k") returns v and a second call returns null.
		return prefValues.remove(key);
	}
	
	public static void removePref(String key) {
		prefValues.remove(key);
	}
	
	 
	/**
	 * 创建桌面快捷方式
	 * @param context
	 */
	static void handleShortCut(Context context) {
    	Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The target class name is built from pkgName, so it follows whatever pkgName holds when
        // this runs.
        intent.setComponent(new ComponentName(context.getPackageName(), pkgName+".ui.LauncherUI"));
        
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // Setting duplicate to false asks the launcher not to add a second copy.
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        context.sendBroadcast(addShortcutIntent);
    }
	
	/**
     * 发送全局通知，这里单独为app之间
     * 数据交换使用,隐式广播
     * @param context
     * @param action
     */
    public static void sendBroadcast(Context context, String action) {
        Intent i = new Intent(action);
        // Implicit broadcast carrying only an action, so any receiver registered for that action
        // may get it.
        context.sendBroadcast(i);
    }
    
	public static final void handleActiveAction(Context context, ClientAuthInfo info) {
		if(info != null) {
			// A null info sends nothing; any non-null info triggers the activation broadcast.
			sendAppActivedIntent(context);
		}
	}
	
	/**
	 * 发送激活之后的通知意图
	 */
	public static final void sendAppActivedIntent(Context context) {
		LogUtil.d("App Actived Intent broadcast.");
		sendBroadcast(context, "com.hisun.phone.intent.HisunIntent.ACTION_SYS_ACTIVED_RECEIVER");
	}
	
	/***************************子线程唤醒服务*************************start***/
	public static void startHSCoreService(Context context) {
		// Does nothing without stored client info or while the client is inactive; otherwise asks
		// HSCoreService to resend mobiles with type 0.
		if(Global.clientInfo()==null) {
			return;
		}
		
		if(Global.IsActive) {
			Intent actionIntent = new Intent(context, HSCoreService.class);
			actionIntent.addFlags(FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT);
			actionIntent.setAction("resend_mobiles");
			actionIntent.putExtra("service_resend_type", 0);
			context.startService(actionIntent);
		}
	}
	
	public static void checkClientVersion(Context context) {
		if(Global.clientInfo()==null) {
			return;
		}
		
		if(Global.IsActive) {
			// Same guards as startHSCoreService, with the check_version action and no extras.
			Intent actionIntent = new Intent(context, HSCoreService.class);
			actionIntent.addFlags(FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT);
			actionIntent.setAction("check_version");
			context.startService(actionIntent);
		}
	}

	public static void startHSCoreServiceUpdateMobile(Context context) {
		if(Global.clientInfo()==null) {
			return;
		}
		
		if(Global.IsActive) {
			// Builds the same intent as startHSCoreService.
			Intent actionIntent = new Intent(context, HSCoreService.class);
			actionIntent.addFlags(FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT);
			actionIntent.setAction("resend_mobiles");
			actionIntent.putExtra("service_resend_type", 0);
			context.startService(actionIntent);
		}
	}
	
	/***************************子线程唤醒服务*************************end***/
	
	/***************************调用android系统短信UI*************************start***/
	public static void startSystemMessage(Context context, String mobile) {
		startSystemMessage(context, mobile, null);
	}
	
	public static void startSystemMessage(Context context, String mobile, String body) {
	    // The number goes into an smsto: URI for ACTION_SENDTO, and the sms_body extra is added
	    // only when the body text is non-empty.
	    Uri smsToUri = Uri.parse("smsto:" + mobile);
        Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri);
        if(!TextUtils.isEmpty(body)) {
        	mIntent.putExtra("sms_body", body);
        }
        context.startActivity(mIntent);
	}
	/***************************调用android系统短信UI*************************end***/
	
	/**
	 * 注销SDK服务
	 */
	public static final void destroySDK() {
		try{
			// Releases the device first, then the helper itself; any exception is printed and
			// ignored so logout continues.
			RLVoiceHelper.getInstance().getDevice().release();
			RLVoiceHelper.getInstance().release();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * PHONE 对外接口实现类
	 * @param context
	 * @return
	 */
	public static CCPNetPhoneUtils getNetPhoneManager(Context context) {
		// Returns a new CCPNetPhoneUtils on each call; nothing is cached.
		CCPNetPhoneUtils netPhone = new CCPNetPhoneUtils(context);
		return netPhone;
	}
	
	/**
	 * 注销并结束进程
	 * @param contxt
	 */
	public static void doLoginOutAction(Context contxt) { 
	    // The logout work has to finish before killProcess, since nothing after that call runs.
	    doSwitchLogout(contxt);
		 // 完全退出
		android.os.Process.killProcess(android.os.Process.myPid());
    }
	
	public static void doSwitchLogout(Context contxt) {
		destroySDK();
		// The inactive state is set in Global and also saved, so the guarded service helpers above
		// stop starting the service.
		Global.IsActive = false;
        try {
            CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE, Global.IsActive, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
        LogUtil.e("LogUtil," + CCPAppManager.class.getSimpleName(), "dkkill thread: "+ Thread.currentThread().getName() +" proc: " + android.os.Process.myPid());
	}
	
	public static void doStartFileSelectAction(com.rentarix.whapp.ui.im.CASActivity context, int requestCode) {
		Intent intent = new Intent(context, FileBrowserActivity.class);
		// These keys match CASActivity's ENTER_ANIMATION and EXIT_ANIMATION, which its finish()
		// reads to animate closing; the call below animates opening.
		intent.putExtra("CCPActivity.OverrideEnterAnimation", R.anim.fast_faded_in);
        intent.putExtra("CCPActivity.OverrideExitAnimation", R.anim.push_down_out);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.push_up_in, R.anim.fast_faded_out);
	}
	
	public static void startChattingImageViewAction(Context cotnext, ImageMsgInfoEntry value) {
	    Intent intent = new Intent(cotnext, ImageGalleryUI.class);
	    // The image entry is passed to ImageGalleryUI under the extra key ccp@chatting_message.
	    intent.putExtra("ccp@chatting_message", value);
	    cotnext.startActivity(intent);
	}
	 
	public static void startEditContacts(Context context, long contactId){
	    // Opens the system contact editor for the contact row whose id is appended to the Contacts
	    // content URI.
	    Intent intent = new Intent(android.content.Intent.ACTION_EDIT, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
        context.startActivity(intent);
	}
	
	public static void startIMessageActivity(Context context, long tread, String receiver, String userMobile, String contactUser, String isDoctorPaitent, String isOnline) {
		Intent it = new Intent(context, ChattingUI.class);
		it.addFlags(FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT);
		it.putExtra("thread_id", tread);
		it.putExtra("recipients", receiver);
		it.putExtra("user_mobile", userMobile);
		it.putExtra("contact_user", contactUser);
		context.startActivity(it);
	}
	
	public static void checkChangeUserForLogin(String currentMobile) {
		ClientAuthInfo ci = SQLManager.getInstance().queryClientAuthInfo();
		if (null != ci) {
		    String phoneNum= ci.getUserid();
		    // Clears all local tables when the stored user differs from the mobile now logging in.
		    // No stored info, or an empty stored id, leaves the data intact.
		    if (!TextUtils.isEmpty(phoneNum) && !phoneNum.equals(currentMobile)) {
		        SQLManager.getInstance().deleteAllTables();
		    }
		}
	}
	
	public static void startLoginUI(Activity act) {
	    Intent intent = new Intent(act, LoginUI.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities from the task, so the login
        // screen is the only one left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
	}
	
	public static void showKickOffDialog() {
	    Context context = SLDApplication.getInstance().getApplicationContext();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_kickoff, null);
        Dialog d = new Dialog(context, R.style.whapp_dialog);
        // The dialog is built on the application context, so it uses the system-alert window type
        // instead of an activity window.
        d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        d.setContentView(v);
        d.show();
	}
	
	public static void doStartFilePreviewAct(Context context, IMessageDetail im) {
	    Intent intent = new Intent(context, FilePreviewActivity.class);
        // Passes the message's file size, its body text as the file name, its local path and its
        // message id to FilePreviewActivity.
        intent.putExtra("im_attachment_file_size", im.getFileSize());
        intent.putExtra("im_attachment_file_name", im.getMessageBody());
        intent.putExtra("im_attachment_file_path", im.getFileLocalPath());
        intent.putExtra("im_attachment_msg_id", im.getMessageId());
        context.startActivity(intent);
	}
	
	public static void doViewFilePrevieIntent(Context context, String filePath) {
	    try {
	        Intent intent = new Intent();
	        intent.addFlags(FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT);
	        intent.setAction(Intent.ACTION_VIEW);
	       // Any failure, such as no app being able to open the type, is caught and logged rather
	       // than thrown.
	       String type = MimeTypesTools.getMimeType(context, filePath);
	       File file = new File(filePath);
	       intent.setDataAndType(Uri.fromFile(file), type);
	       context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(LogUtil.getLogUtilsTag(CCPAppManager.class),"do view file error "+e.getLocalizedMessage());
        }
	    
	}
}
