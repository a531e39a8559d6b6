/*
 * Starts outgoing calls by building Intents with a fixed action plus extras such as phoneNumber,
 * sip_account, dial_mode and local_phone, then starting them through the stored Context. The
 * direct-dial and callback paths first read a shared preference flag. When the flag is set, they
 * show an explanation dialog whose confirm button clears the flag and then dials, so the dialog
 * keeps appearing until it has been confirmed once. Many public overloads only reshape their
 * arguments and forward to another overload.
 */
package com.rentarix.whapp.ui.im.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.hisun.phone.core.voice.Device;
import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.whapp.sqlite.UserSipInfoStorage;
import com.rentarix.whapp.ui.im.ContactState;
import com.rentarix.whapp.ui.preference.CCPPreferenceSettings;
import com.rentarix.whapp.ui.preference.CCPPreferences;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.TextUtil;
import com.rentarix.whapp.util.ToastUtil;

import java.io.InvalidClassException;

/**
 * 帮助类.主要用于网络电话拨打借用此类完成
 * 用于netPhone拨打处理<br/>
 * 
 */
public class CCPNetPhoneUtils {
	
	/**
	 * Context that starts every call Intent and hosts the first-use dialogs; this helper holds it
	 * for as long as the helper itself is kept.
	 */
	private Context mActivity;

	public CCPNetPhoneUtils(Context activty) {
		this.mActivity = activty;
	}
	
	/**
	 * @param phone
	 * @param voip
	 */
	public void doDialCtalkPhone(String phone,String voip)
	{
		// Packs the arguments into the varargs form with the phone at index 0 and the VoIP account
		// at index 1.
		doDialCtalk(new String[] {phone,voip});
	}
	
	
	
	
	/**
	 * 网络电话拨打
	 * 
	 * @param number
	 * @param showTel 
	 */
	public void doNetPhone(String number, boolean showTel) {
		// Passes null as the VoIP account to the three-argument overload.
		doNetPhone(number, null, showTel);
	}

	/**
	 * 网络电话拨打
	 * 
	 * @param number
	 * @param voip
	 * @param showTel
	 */
	public void doNetPhone(String number, String voip, boolean showTel) {
		
	}

	/**
	 * 拨打模式选择。
	 * @param phonenumber
	 * @param sip
	 * @param mode
	 * @param showTel
	 */
	
	protected void showDialModeWindow( String phonenumber,  String sip,  int mode,  boolean showTel)
	{
		return;
	}
	
	/**
	 * 显示选择dialog
	 * 
	 * @param tag
	 * @param mActivity
	 * @param resId
	 * @param title
	 * @param resource
	 * @param strings
	 */
	protected void showListButtonDialog(String tag, Context mActivity, int[] resId, int title, int resource, String... strings) {
		// Forwards with unit id 0, keeping the given array of ids.
		showListButtonDialog(tag, mActivity, 0, resId, title, resource, strings);

	}
	
	protected void showListButtonDialog(String tag, Context mActivity, int resId, int title, int resource, String... strings) {
		// Forwards the single id as the unit id and null for the array.
		showListButtonDialog(tag, mActivity, resId, null, title, resource, strings);

	}

	protected void showListButtonDialog(final String tag, final Context mActivity, final int unitId, int[] resId, int title, final int resource, final String... strings) {
		
	}

	/**
	 * 选择dialog 事件相应
	 * 
	 * @param tag
	 * @param mvAdapter
	 * @param view
	 * @param index
	 * @param unitId
	 * @param strings
	 */
	protected void onListButtonDialogClick(String tag, ListView mvAdapter, View view, int index, int unitId, String... strings) {

	}

	
	
	/**
	 * 拨打
	 * 
	 * @param phone
	 */
	final protected void startCalling(String phone) {
		return;
	}
	
	/**
	 * 回拨电话
	 * @param phonenumber
	 */
	public void doBackCallDial(String phonenumber)
	{}
	
	/**
	 * 直拨电话
	 * @param phonenumber
	 */
	public void doDirectCallDial(String phonenumber)
	{
		
	}
	
	/**
	 * 普通网络电话拨打
	 * @param phone
	 */
	public void doDialCtalk(String phone) {
		doDialCtalk(phone, null);
	}

	
	/**
	 * 网络聊天拨打
	 * @param callType
	 * @param strings
	 */
	public void doDialCTalk(Device.CallType callType, String... strings)
	{
		
	}
	
	
	public void startVideoCall(Context context,String presename,String sip){
		startVideoCall(context,presename,sip,sip+"@detail.com");
	}
	public void startVideoCall(Context context,String presename,String sip,String from){
		
	}
	
	/**
	 * 视频拨打入口
	 * @param context
	 * @param strings 号码、sip账号，可选的聊天标识
	 */
	public static void startVoIPCallAction(Context context,String... strings) {
		// Index 1 is the sip account and decides whether the call can start, so callers must pass
		// at least two values; with no account, only a toast is shown.
		if (!TextUtil.isEmpty(strings[1])) {
			Intent newintent = new Intent("com.hisun.rentarix.intent.CASIntent.ACTION_VIDEO_OUTCALL");
			newintent.putExtra("phoneNumber", strings[0]);
			newintent.putExtra("sip_account", strings[1]);
			// The optional third value is the chat marker and is added only when it is present.
			if(strings.length>=3){
				newintent.putExtra("voip_chatting",strings[2]);
			}
			context.startActivity(newintent);
		} else {
			ToastUtil.showMessage(R.string.no_support_sip);
		}
	}

	
	
	/**
	 * VOIP拨打
	 * 
	 * @param strings
	 */
	private void doVoipCallIntent(String... strings) {
		// Same checks as the video entry, but uses the VoIP action, adds dial_mode voip_talk, and
		// starts through the instance context rather than a passed one.
		if (!TextUtil.isEmpty(strings[1])) {
			Intent newintent = new Intent("com.hisun.rentarix.intent.CASIntent.ACTION_VOIP_OUTCALL");
			newintent.putExtra("phoneNumber", strings[0]);
			newintent.putExtra("sip_account", strings[1]);
			if(strings.length>=3){
				newintent.putExtra("voip_chatting",strings[2]);
			}
			newintent.putExtra("dial_mode", "voip_talk");
			mActivity.startActivity(newintent);
		} else {
			ToastUtil.showMessage(R.string.no_support_sip);
		}
	}
	
	public void doDialCtalk(String... strings) {
		// Routes the varargs form to the call-type overload as a voice call.
		doDialCTalk(Device.CallType.VOICE, strings);
	}
	
	public void doDialCtalk(String phone, String voipAccount) {
	}
	
	
	/**
	 * 直拨电话，首次使用时先显示说明对话框
	 * @param phonenumber
	 */
	public void showDirectDialByFirst(final String phonenumber)
	{
	     // True until the user confirms the explanation dialog; the default comes from the
	     // settings definition.
	     boolean first = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_DIRECT_CALL.getId(), (Boolean) CCPPreferenceSettings.SETTINGS_DIRECT_CALL.getDefaultValue());

	     if(first){
	          CCPAlertBuilder builder = new CCPAlertBuilder(mActivity);
	          builder.setMessage(R.string.direct_dial_dialog_body).setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	                    try {
	                         // Clears the first-use flag before dialing; if saving fails, the
	                         // error is only printed and the dial still proceeds, so the dialog
	                         // can show again next time.
	                         CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_DIRECT_CALL,  Boolean.FALSE ,true);
	                    } catch (InvalidClassException e) {
	                         e.printStackTrace();
	                    }
	                    doDirectDialAction(phonenumber);
	            }

	        });
	          CCPAlertDialog dialog = builder.create();
	          dialog.show();
	     }else{
	    	 doDirectDialAction(phonenumber);
	     }
	}
	
	private void doDirectDialAction(String phonenumber)
	{
		// Looks up the stored contact state; a sip account is attached only when one is found, so
		// numbers without one are still dialed.
		ContactState.Entry entry = UserSipInfoStorage.getInstance().queryContactState(phonenumber);
	     Intent newintent = new Intent("com.hisun.rentarix.intent.CASIntent.ACTION_VOIP_OUTCALL");
	     newintent.putExtra("phoneNumber", phonenumber);
	     if(entry!=null&&!TextUtils.isEmpty(entry.getSipaccount()))
	     {
	    	 newintent.putExtra("sip_account", entry.getSipaccount());
	     }
	     newintent.putExtra("dial_mode", "direct_talk");
	     // local_phone carries the current user's id, taken from the global client info.
	     newintent.putExtra("local_phone", Global.clientInfo().getUserid());
	     mActivity.startActivity(newintent);
	}
	
	/**
	 * 回拨电话，首次使用时先显示说明对话框
	 * @param phonenumber
	 */
	public void showBackCallByFirst(final String phonenumber)
	{
		// Same first-use check as direct dial, but with the callback setting.
		boolean first = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_BACK_CALL.getId(), (Boolean) CCPPreferenceSettings.SETTINGS_BACK_CALL.getDefaultValue());
		if(first)
		{
			CCPAlertBuilder builder = new CCPAlertBuilder(mActivity);
			builder.setMessage(R.string.back_dial_dialog_body).setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
				@Override
                public void onClick(DialogInterface dialog, int which) {
                	try {
						// Same save-then-dial order as the direct path: the flag is cleared first,
						// then the callback is placed.
						CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_BACK_CALL,  Boolean.FALSE , true);
					} catch (InvalidClassException e) {
						e.printStackTrace();
					}
					doBackCalAction(phonenumber);
                }
            });
			
			CCPAlertDialog dialog = builder.create();
			dialog.show();
		}else{
			doBackCalAction(phonenumber);
		}
	}
	
	/**
	 * Callback mode sends only the number, dial_mode back_talk and the local user id; unlike
	 * direct dial, it makes no sip account lookup.
	 */
	private void doBackCalAction(String phonenumber)
	{
		Intent newintent = new Intent("com.hisun.rentarix.intent.CASIntent.ACTION_VOIP_OUTCALL");
		newintent.putExtra("phoneNumber", phonenumber);
		newintent.putExtra("dial_mode", "back_talk");
		newintent.putExtra("local_phone", Global.clientInfo().getUserid());
		mActivity.startActivity(newintent);
	}

}
