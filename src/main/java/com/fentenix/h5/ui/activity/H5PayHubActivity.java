/*
 * Shows a checkout page in a WebView. onCreate stops early if FenteNix.mSDKMain is null, and
 * otherwise decodes four info strings from ABSHeader and stores them as cookies for the URL from
 * FenteNix.mSDKMain.getStrPayInfo(), then loads that URL. The back key walks the page history
 * first, and once none is left it asks the user to confirm leaving the purchase.
 */
package com.fentenix.h5.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.fentenix.h5.sdk.main.FenteNix;
import com.fentenix.h5.ui.viewutils.Res;
import com.fentenix.h5.ui.widget.CommonDialog;
import com.fentenix.h5.ui.widget.ProgressDialog;
import com.fentenix.h5.utils.ABSHeader;
import com.fentenix.h5.utils.LogUtil;

import java.net.URLDecoder;

public class H5PayHubActivity extends PayBaseActivity {

    private WebView webView;
    static final String TAG = H5PayHubActivity.class.getName();
    ProgressDialog progressDialog = null;
    private String phoneInfo = "";
    private String osInfo = "";
    private String sdkInfo = "";
    private String cpInfo = "";
    private Button callbackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进程被回收后重建时已没有支付信息
        if (FenteNix.mSDKMain == null) {
            finish();
            return;
        }
        setContentView(Res.layout(this, "fentenix_web"));
        progressDialog = new ProgressDialog(this, "Demopay收银台加载中..");
        // The four info strings arrive URL-encoded and are decoded here, because setCookies passes
        // them to CookieManager as they are.
        phoneInfo = URLDecoder.decode(ABSHeader.getCookiePhoneInfo(this));
        osInfo = URLDecoder.decode(ABSHeader.getCookieOSInfo(this));
        sdkInfo = URLDecoder.decode(ABSHeader.getCookieSDKinfo(this));
        cpInfo = URLDecoder.decode(ABSHeader.getCookieCpinfo(this));
        webView = ((WebView) findViewById(Res.id(this, "webView")));
        callbackButton = ((Button) findViewById(Res.id(this, "btn_callback_cp")));
        callbackButton.setOnClickListener(new CallbackButtonListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new HubWebViewClient(this));
        // Cookies are set for the pay URL before loadUrl, so the first page request already
        // carries them.
        setCookies(FenteNix.mSDKMain.getStrPayInfo());
        LogUtil.d(TAG, "请求地址如下：" + FenteNix.mSDKMain.getStrPayInfo());
        webView.loadUrl(FenteNix.mSDKMain.getStrPayInfo());
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean flag = false;
        // Back with page history steps back inside the WebView. Back without history opens the
        // confirm dialog instead of closing the activity. Any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK &&
                !webView.canGoBack()){
			showCancelDialog();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Each of the four strings is set as its own cookie for url, so they must be filled before
     * this is called.
     */
    final void setCookies(String url) {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, phoneInfo);
        cookieManager.setCookie(url, osInfo);
        cookieManager.setCookie(url, sdkInfo);
        cookieManager.setCookie(url, cpInfo);
    }

	final void showCancelDialog() {
		new CommonDialog.Builder(this)
		.setCancelable(true)
		.setTitle("提  示")
		.setMessage("确认放弃购买商品？")
        .setMessageCenter(true)
		.setNegativeButton("取  消", new DismissDialogListener(this))
		.setPositiveButton("确  定", new CancelPayListener(this))
		.show();
	}
}
