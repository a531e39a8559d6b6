/*
 * Forwards a payment request to a separate bank client app and routes the client's reply back to
 * the plugin callback. onCreate reads the plain, signature and packageName extras and starts the
 * client's SplashActivity with them, adding this class's name so the client can return to it. The
 * reply arrives in onNewIntent, which calls complete or cancel on HKBankPayPlugin's callback and
 * then finishes. A progress dialog stays up while waiting, and dismissing it finishes the
 * activity.
 */
package com.melvitix.plugin.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.melvitix.plugin.HKBankPayPlugin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayGateVerifyActivity extends Activity{
	
	private ProgressDialog progressDialog;
	private String plain;
	private String signature;
	private String packageName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the request extras and starts the client right away, before the dialog is created.
		isMobileClientExist();
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("请稍后...");
		progressDialog.show();
		// Dismissing the dialog, including with the back key, closes this activity.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}
	
	public static final String PACKAGE_NAME = "com.melvitix.hkbpayment";
	
	private void isMobileClientExist() {
		plain = getIntent().getStringExtra("plain");
		signature = getIntent().getStringExtra("signature");
		packageName = getIntent().getStringExtra("packageName");
		
		skipToMobileClient();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing flag counts as failure and leads to cancel().
		boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
		if (isSuccess) {
			String data = intent.getStringExtra("data");
			try {
				JSONObject object = new JSONObject(data);
				// The reply uses capitalised keys, and a missing key yields an empty string
				// instead of an error.
				String back_plain = object.optString("Plain", "");
				String back_signature = object.optString("Signature", "");
				// The code "000000" is reported on every successful reply.
				HKBankPayPlugin.getInstance().callBack.complete("000000", back_plain, back_signature);
			} catch (JSONException e) {
				e.printStackTrace();
				HKBankPayPlugin.getInstance().callBack.cancel();
			}
		}else{
			HKBankPayPlugin.getInstance().callBack.cancel();
		}
		// The activity closes after every reply, whatever the result.
		finish();
	}
	
	
	
	
	private void skipToMobileClient() {
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName(PACKAGE_NAME,
		"com.melvitix.hkbpayment.SplashActivity");
		Bundle bundle=new Bundle();
		// Outgoing keys are capitalised, unlike the lowercase extras this activity received.
		bundle.putString("Plain", plain);
		bundle.putString("Signature", signature);
		bundle.putString("PackageName", packageName);
		// Passing this activity's class name lets the client address its reply back here, where
		// onNewIntent receives it.
		bundle.putString("ActivityName", this.getClass().getName());
		intent.putExtras(bundle);
		intent.setComponent(componetName);
		// NEW_TASK lets the client start in its own task, and CLEAR_TOP removes activities above
		// an existing instance of it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			HKBankPayPlugin.getInstance().callBack.cancel();
			finish();
		}
	}
	
	
	
	
	/**
	 * Scans up to 100 running tasks and returns true as soon as one has the client package as its
	 * top or base activity.
	 */
	private boolean isBackgroundRunning(){
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);    
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false; 
		for (ActivityManager.RunningTaskInfo info : list) { 
			if (info.topActivity.getPackageName().equals(PACKAGE_NAME) || info.baseActivity.getPackageName().equals(PACKAGE_NAME)) { 
				isAppRunning = true; 
				break; 
			} 
		} 
		return isAppRunning;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps its window from outliving the activity.
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}



}
