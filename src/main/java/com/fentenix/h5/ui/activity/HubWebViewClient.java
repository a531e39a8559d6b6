/*
 * Controls navigation inside the pay WebView, and every non-empty URL gets the activity's cookies.
 * Ordinary web pages load normally, the redirect URL ends the payment, and other schemes are
 * handed to an outside app. Returning true tells the WebView the URL was handled here, while false
 * lets it load the URL itself.
 */
package com.fentenix.h5.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.h5.interfaces.callback.CallbackUtil;
import com.fentenix.h5.ui.widget.CommonDialog;
import com.fentenix.h5.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HubWebViewClient extends WebViewClient {

	final H5PayHubActivity hubActivity;

	HubWebViewClient(H5PayHubActivity hubActivity) {
		this.hubActivity = hubActivity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs on every finished page. The null check covers a missing dialog.
		if (hubActivity.progressDialog != null)
			hubActivity.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flag = true;
		if (!TextUtils.isEmpty(url)) {
			LogUtil.d(H5PayHubActivity.TAG, "url:" + url);
			hubActivity.setCookies(url);
			try {
				// Takes the first five characters, for example "https" from an https URL or
				// "http:" from an http URL. A URL shorter than five characters throws, and the
				// outer catch then returns false.
				String str = url.substring(0, 5).toString();
				if (str.equals("http:") || str.equals("https")) {
					// On the redirect prefix, the regex takes the shortest span from transdata= up
					// to the first signtype=RSA. For example,
					// ...?transdata=abc&sign=xyz&signtype=RSA reports
					// "transdata=abc&sign=xyz&signtype=RSA" with code 0. The activity finishes
					// even without a match, and then no result is reported.
					if (url.startsWith("http://127.0.0.1:88908/demopay/redirecturl")) {
						Pattern pattern = Pattern.compile("(transdata=.*?signtype=RSA)");
						Matcher matcher = pattern.matcher(url);
						if (matcher.find()) {
							String s = matcher.group(0);
							CallbackUtil.getCallback().onPayResult(0, s, "");
							LogUtil.d("AAA","---======="+s);
						}
						hubActivity.finishFullPyaHub();
					} else {
						// Other http(s) URLs return false so the WebView loads them itself.
						flag = false;
					}
				} else {
					// Non-http schemes are handed to an external app
					try {
						// When no app handles the scheme, startActivity throws. A version notice
						// dialog is then shown instead, and the pay page stays open.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						hubActivity.startActivity(intent);
					} catch (Exception e) {
						new CommonDialog.Builder(hubActivity)
						.setTitle("支付提示")
						.setCancelable(false)
						.setMessage("微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本")
						.setPositiveButton("确定",new WeChatUpdateDialogListener(hubActivity))
						.show();
					}
				}
			} catch (Exception e) {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

}
