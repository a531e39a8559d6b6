/*
 * Singleton entry for a bank payment. pay() stores the completion callback and checks whether the
 * package named by PayGateVerifyActivity.PACKAGE_NAME is installed. If it is, pay() starts
 * PayGateVerifyActivity with the plain text, signature and package name; if not, it starts a
 * download instead.
 */
package com.melvitix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melvitix.plugin.ui.PayGateVerifyActivity;

/**
 * 银行支付入口：装了银行客户端就经 PayGateVerifyActivity 跳过去，结果回到 callBack；没装就下载
 */
public class HKBankPayPlugin {

	private static HKBankPayPlugin instance;
	/**
	 * Public, and overwritten by every pay() call, so only the latest caller's callback is held.
	 */
	public PayCompleteInterface callBack;

	public static synchronized HKBankPayPlugin getInstance() {
		if (instance == null) {
			instance = new HKBankPayPlugin();
		}
		return instance;
	}

	public void pay(Activity activity, String packageName, String plain, String signature, PayCompleteInterface callBack) {
		this.callBack = callBack;
		try {
			// Used only as an installed check; NameNotFoundException means the package is absent.
			activity.getPackageManager().getPackageInfo(PayGateVerifyActivity.PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			new DownloadUtil(activity).downloadApk();
			// Returns without starting the activity, and callBack stays set.
			return;
		}
		Intent intent = new Intent(activity, PayGateVerifyActivity.class);
		intent.putExtra("plain", plain);
		intent.putExtra("signature", signature);
		intent.putExtra("packageName", packageName);
		activity.startActivity(intent);
	}
}
