/*
 * Hosts a web page in an in-app WebView and connects it to two native payment paths. The page
 * calls the "zsyyappay" JavaScript bridge either to start a WeChat payment or to pay through
 * HKBankPayPlugin. A WeChat result comes back as a broadcast, which records a result code in
 * mPayCallResult and loads a callback URL chosen by the bar title. When that callback page
 * finishes loading, onPageFinished passes the stored code into the page's WeiXinPayGetResult
 * function. The WebView clients must be installed before the first load, and the bar must exist
 * before initWebview sets its title.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melvitix.plugin.HKBankPayPlugin;
import com.melvitix.plugin.PayCompleteInterface;
import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.RequestUtil;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.TextUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.wxapi.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内嵌网页
 */
public class WebviewUI extends SLDBaseActivity implements IWXAPIEventHandler {
	private static final String TAG = WebviewUI.class.getSimpleName();

	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_URL = "extra_url";
	/**
	 * Static flag that callers set before starting this activity; onDestroy resets it to false, so
	 * each opening that needs signed headers must set it again.
	 */
	public static boolean ISAUTH = false;
	private BarCenterTitle mBar;
	private WebView mWebView;

	private String mBaseURL = "";
	private String mBarTitle;
	/* 微信支付 */
	private IWXAPI mIwxapi;
	/**
	 * Kept as a string because it is pasted verbatim as the argument of a JavaScript call; it
	 * stays empty until a WeChat result arrives.
	 */
	private String mPayCallResult = "";
	private Site mMzjfCallUrl = null;
	private Site mZyyjjCallUrl = null;
	private Site mYyghCallUrl = null;

	private String mCurAddress = "";
	/**
	 * Used as a set of URLs whose onPageFinished work has already run; onDestroy nulls it, which
	 * is why onPageFinished checks for null.
	 */
	private HashMap<String, String> keys = new HashMap<String, String>();
	private Intent mdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 微信支付注册
		mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",true);
		// Registers with the same app id passed to createWXAPI; sendPayRequest relies on this
		// having happened in onCreate.
		mIwxapi.registerApp("YOUR_WEIXIN_APP_ID");
		
		// Created before initWebview, which calls setTitle on it when a title extra is present.
		mBar = new BarCenterTitle();
		mBar.setOnClickLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (R.id.iv_arrow_back == v.getId()) {
					goBack();
				}
			}
		});
		/* 初始化webview */
		initWebview();
		// 注册支付
		registerReceiver(new String[] { "com.rentarix.whapp.ui.wxapi.MicroMsg.SDKSample.WXPayEntryActivity" });
	}

	@Override
	public void handleReceiver(final Intent intent)  {
		super.handleReceiver(intent);
		// Matches the action registered in onCreate; the "br" extra is cast to BaseResponse and
		// handed on without a null check.
		if (intent.getAction().equals("com.rentarix.whapp.ui.wxapi.MicroMsg.SDKSample.WXPayEntryActivity")) {
			// 处理微信支付结果
			BaseResponse br = (BaseResponse) intent.getSerializableExtra("br");
			handleWXPayResult(br);
		}
	}
	/**
	 * 一般webview初始化
	 */
	private void initWebview() {
		// A missing intent throws; a missing or empty URL extra instead shows a toast and closes
		// the activity further down.
		mdata = getIntent();
		if (mdata == null) {
			throw new IllegalArgumentException(
					"getIntent() is null,please set intent ");
		}

		if (mdata.hasExtra(EXTRA_TITLE)) {
			mBarTitle = mdata.getStringExtra(EXTRA_TITLE);
			mBar.setTitle(mBarTitle);
			showActionbar(true);
		}

		if (mdata.hasExtra(EXTRA_URL)) {
			mCurAddress = mdata.getStringExtra(EXTRA_URL);
		}
		
		/* 获取webview回调url地址 */
		mMzjfCallUrl = (Site) SiteUtil.getInstance().getOther()
				.get("k_weixinpay_mzjf_callback_url");
		mZyyjjCallUrl = (Site) SiteUtil.getInstance().getOther()
				.get("k_weixinpay_zyyjj_callback_url");
		mYyghCallUrl = (Site) SiteUtil.getInstance().getOther()
				.get("k_weixinpay_yygh_callback_url");

		mWebView = (WebView) findViewById(R.id.webview);
		// The settings, clients and bridge are all set up here, before any loadUrl call, so the
		// first page already runs with them.
		initWebviewConfig();
		initWebClient();
		initWebChromeClient();

		if (TextUtil.isEmpty(mCurAddress)) {
			Toast.makeText(this, "请求地址格式不正确 ", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (ISAUTH) {
				// One timestamp feeds Authorization, Sig and Date, so all three headers describe
				// the same moment.
				long mills = System.currentTimeMillis();
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization",
						RequestUtil.getAuthorization(mills));
				headers.put("Sig", RequestUtil.getSig(mills));
				headers.put("Date", DateUtil.toGMTString(mills));
				mWebView.loadUrl(mCurAddress, headers);
			}else{
				mWebView.loadUrl(mCurAddress);
			}
		}
	}

	/**
	 * 配置webview参数
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebviewConfig() {
		if(mWebView != null) {
			// ScrollBar相关属性
			mWebView.setScrollbarFadingEnabled(true);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			// webview支持缩放
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDomStorageEnabled(true);
			// LOAD_NO_CACHE makes every load come from the network and not from the cache.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			
		}
	}

	/**
	 * 配置webclient
	 */
	private void initWebClient() {
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Cancelling the handler stops loading any page that has a certificate error.
					handler.cancel();

				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Paired with closedLoadingDialog in onPageFinished, and again in onDestroy in
					// case a load never finishes.
					showLoadingDialog(true);
				}
				

				@SuppressLint("NewApi")
				@Override
				public void onPageFinished(WebView view, String url) {
				    closedLoadingDialog();

					/* 每个url只处理一次 */
					if(keys != null && !isPayCallUrl(url)){
						if(keys.containsKey(url)){
							return ;
						}else{
							keys.put(url, url);
						}
					}
					
					/* 屏蔽掉外部页面的头部和菜单栏 */
					if (!url.startsWith("https://app.example")) {
						view.loadUrl("javascript:(function(){try{document.getElementById('top_nav').style.display = 'none';document.getElementById('tab').style.display = 'none';}catch(e){}})();");
						view.loadUrl("javascript:(function(){try{$('.menu').hide();}catch(e){}})();");
					}

					/* 判断支付结果 跳转到指定页面 */
					if (isPayCallUrl(url)) {
						// For example, after a cancelled payment this loads
						// "javascript:WeiXinPayGetResult(-2)"; if no result has arrived, the
						// argument is empty and the call becomes WeiXinPayGetResult().
						String js = "javascript:WeiXinPayGetResult("
								+ mPayCallResult + ")";
						// Clearing the history means the back key cannot step back from the
						// callback page into the payment pages.
						mWebView.clearHistory();
						mWebView.loadUrl(js);
					} else {
						super.onPageFinished(view, url);
					}
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					Log.d("111", "onLoadResource:" + url);
					// A resource with a weixin scheme makes the view step back one page rather
					// than load it.
					if (url.startsWith("weixin")) {
						view.goBack();
					} else {
						if (!url.startsWith("https://app.example")) {
							view.loadUrl("javascript:(function(){try{document.getElementById('top_nav').style.display = 'none';document.getElementById('tab').style.display = 'none';}catch(e){}})();");
						}
						super.onLoadResource(view, url);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					Log.d("111", "shouldOverrideUrlLoading:" + url);
					// True tells the WebView the URL has been handled here; it becomes false only
					// when WeChat is not installed, so the WebView then tries to load the weixin
					// URL itself.
					boolean result = true;
					if (!TextUtils.isEmpty(url)
							&& url.startsWith("baidumap")) {// 百度地图
						if (Global
								.isAppInstalled("com.baidu.BaiduMap")) {// 百度地图已安装
							try {
								Intent intent = new Intent();
								intent.setData(Uri.parse(url));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil
										.showMessage(R.string.failed_open_baidumap_tips);
							}
						} else {
							ToastUtil.showMessage(R.string.need_setup_baidumap_tips);
							// When Baidu Maps is missing, a browser is opened on its download page
							// after the tip is shown.
							Global.openBrowser("http://bs.baidu.com/lbsapp/map/BaiduMaps_Android_8-6-5_1012676b.apk");
						}
					} else if (!TextUtils.isEmpty(url)
							&& url.startsWith("weixin")) {// 微信支付
						if (!Global.isAppInstalled("com.tencent.mm")) {
							ToastUtil.showMessage("请下载微信安装!");
							result = false;
						} else {
							// 启动微信H5页面
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK starts the WeChat page in its own task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}

					} else {
						// Ordinary links are loaded into this same view, and true is returned so
						// that no outside browser opens.
						view.loadUrl(url);
					}
					return result;
				}
			});
			// Pages reach JavaForJS as window.zsyyappay, and only its @JavascriptInterface methods
			// are exposed.
			mWebView.addJavascriptInterface(new JavaForJS(),
					"zsyyappay");
		}
	}

	/**
	 * 配置webChromClient
	 */
	private void initWebChromeClient() {
		if (mWebView != null) {
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView view, final String title) {
					super.onReceivedTitle(view, title);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The page title is shown only when no EXTRA_TITLE was given;
							// mBarTitle stays null in that case, so handleWXPayResult will not
							// find a callback URL for such pages.
							if (TextUtils.isEmpty(mBarTitle)) {
								showActionbar(true);
								mBar.setTitle(title);
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected View setCustomeActionbar() {
		return mBar.getBarView();
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.webview_activity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null
				&& mWebView.canGoBack()) {
			// 支付页面回退三步
			if (mWebView.getUrl().startsWith("https://web.fentenix.com/h5/beg;sid=")) {
				mWebView.goBackOrForward(-3);
			} else {
				mWebView.goBack();
			}
			result = true;
		} else {
			// With no history left, back closes the activity and still passes the key to the
			// superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};

	/**
	 * Does the same as the back-key handling for the toolbar arrow, but it does not forward any
	 * key event.
	 */
	private void goBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			// 支付页面回退三步
			if (mWebView.getUrl().startsWith("https://web.fentenix.com/h5/beg;sid=")) {
				mWebView.goBackOrForward(-3);
			} else {
				mWebView.goBack();
			}
		} else {
			finish();
		}
	}

	/**
	 * Matches on exact string equality, so a callback URL that differs only by a query string or a
	 * trailing slash is not treated as a callback.
	 */
	private boolean isPayCallUrl(String url) {
		return (mMzjfCallUrl != null && url.equals(mMzjfCallUrl.getUrl()))
				|| (mZyyjjCallUrl != null && url.equals(mZyyjjCallUrl.getUrl()))
				|| (mYyghCallUrl != null && url.equals(mYyghCallUrl.getUrl()));
	}

	@Override
	public void onUpdateUI(SLDResponse sr) {

	}

	final class JavaForJS {
		/**
		 * 微信支付
		 * 
		 * @param paystr
		 *            支付参数json
		 */
		@JavascriptInterface
		public String WeiXinPay(String paystr) {
			// If the JSON is empty, "{}" or cannot be parsed, req is null and sendPayRequest only
			// logs the error; the input string is returned unchanged either way.
			PayReq req = parseJson2PayReq(paystr);
			sendPayRequest(req);
			LogUtil.i(TAG, "js返回值：" + paystr);
			return paystr;
		}

		/**
		 * 易宝支付
		 * 
		 * @param payStr
		 *            包含plain和signature节点的json
		 */
		@JavascriptInterface
		public void payYiBao(String payStr) {
			// Both fields must be non-empty; each parseJsonToOne call parses the whole JSON again,
			// so the string is parsed four times in total.
			if (!TextUtils.isEmpty(parseJsonToOne(payStr, "plain"))
					&& !TextUtils.isEmpty(parseJsonToOne(payStr, "signature"))) {
				// 调用支付方法
				HKBankPayPlugin.getInstance().pay(
						WebviewUI.this,
						SLDApplication.getInstance().getPackageName(),
						parseJsonToOne(payStr, "plain"),
						parseJsonToOne(payStr, "signature"),
						new PayCompleteInterface(){
							// 返回支付结果
							@Override
							public void complete(String responseCode, String plain, String signature) {
								// Failure codes take no action here, so only a success changes the
								// page.
								if (!"000000".equals(responseCode)) {
									// 返回响应号码 000000= 支付成功 非000000= 支付失败
								}else {
									// 支付完成后,直接返回执行成功后页面..
									if (mWebView.canGoBackOrForward(-1)) {
										mWebView.goBackOrForward(-1);
									}
								}

							}

							@Override
							public void cancel() {
								Toast.makeText(WebviewUI.this, "交易取消", 1000).show();

							}
						});
			} else {
				// 参数错误
				LogUtil.e(TAG, "plain or signature not null");
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(keys != null) {
			keys.clear();
			keys = null;
		}
		ISAUTH = false;
		closedLoadingDialog();
		super.onDestroy();
	}
	/**
	 * 解析json数据，并返回一个节点
	 * 
	 * @param json
	 *            josn字符串
	 * @param node
	 *            节点名字
	 * @return
	 */
	private String parseJsonToOne(String json, String node) {
		// The result is "" when the input is empty, equals "{}", cannot be parsed, or lacks the
		// node; for example parseJsonToOne("{\"plain\":\"a\"}", "signature") returns "".
		String value = "";

		if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				value = getJSONString(jsonObject, node);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * 返回json的数值，一定是String 类型的json值
	 * 
	 * @param json
	 * @param name
	 * @return
	 * @throws JSONException
	 */
	private String getJSONString(JSONObject json, String name)
			throws JSONException {
		// A missing key yields "" rather than an exception.
		if (json.has(name)) {
			return json.getString(name);
		}

		return "";
	}

	private PayReq parseJson2PayReq(String json) {
		PayReq req = null;

		if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
			try {
				// Keys missing from the JSON become empty fields, so the request is still built
				// and sent; only a JSON parse failure returns null.
				req = new PayReq();
				JSONObject jsObj = new JSONObject(json);
				req.appId = getJSONString(jsObj, "appid");
				req.partnerId = getJSONString(jsObj, "partnerid");
				req.prepayId = getJSONString(jsObj, "prepayid");
				req.packageValue = getJSONString(jsObj, "package");
				req.nonceStr = getJSONString(jsObj, "noncestr");
				req.timeStamp = getJSONString(jsObj, "timestamp");
				req.sign = getJSONString(jsObj, "sign");
			} catch (JSONException e) {
				e.printStackTrace();
				req = null;
			}
		}

		return req;
	}

	private void sendPayRequest(PayReq req) {
		if (req == null)
			LogUtil.e(TAG, "请求参数构造错误");
		else {
			mIwxapi.sendReq(req);
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	/**
	 * Only logs; payment results are handled through the broadcast path in handleReceiver.
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e(TAG, "response=>" + resp.errCode + "//" + resp.errStr + "//"
				+ resp.openId);
	}

	private void handleWXPayResult(BaseResponse br) {
		// An error code other than 0, -2 or -1 leaves mPayCallResult as it was, yet the callback
		// page below still loads.
		if (br.getRespType() == 5 /* 微信支付 */) {
			if (br.getErrCode() == 0 /* 成功 */) {
				ToastUtil.showMessage("支付成功");
				mPayCallResult = "0";
			} else if (br.getErrCode() == -2 /* 用户取消 */) {
				ToastUtil.showMessage("支付取消");
				mPayCallResult = "-2";
			} else if (br.getErrCode() == -1 /* 错误 */) {
				ToastUtil.showMessage("支付错误");
				mPayCallResult = "-1";
			}

			/* 处理微信支付回调 */
			if ("费用缴纳".equals(mBarTitle) && mMzjfCallUrl != null
					&& !TextUtil.isEmpty(mMzjfCallUrl.getUrl())) {
				mWebView.loadUrl(mMzjfCallUrl.getUrl());
			} else if ("预付住院金".equals(mBarTitle) && mZyyjjCallUrl != null
					&& !TextUtil.isEmpty(mZyyjjCallUrl.getUrl())) {
				mWebView.loadUrl(mZyyjjCallUrl.getUrl());
			} else if (("预约挂号".equals(mBarTitle)
					|| "我的预约".equals(mBarTitle) || "专家介绍"
						.equals(mBarTitle))
					&& mYyghCallUrl != null
					&& !TextUtil.isEmpty(mYyghCallUrl.getUrl())) {
				mWebView.loadUrl(mYyghCallUrl.getUrl());
			}
		}
	}
	
}
