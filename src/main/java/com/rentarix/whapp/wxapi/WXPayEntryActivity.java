/*
 * Receives payment results from the WeChat SDK, passes them on as a broadcast and closes. Both a
 * fresh start and onNewIntent feed the incoming intent to IWXAPI.handleIntent, which calls onResp
 * for a response. onResp copies the response fields into the app's own BaseResponse extra, so the
 * receiver never handles SDK response types.
 */
package com.rentarix.whapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.whapp.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: 微信回调到此, 结果以广播(extra "br" 为 BaseResponse)交给 WebviewUI 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/** WebviewUI 注册的支付结果广播 */
	public static final String ACTION_PAY_RESULT = "com.rentarix.whapp.ui.wxapi.MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// The true flag asks the SDK to check the signature of the calling app.
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest launch, because onNewIntent does not
		// change it by itself.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(ACTION_PAY_RESULT);
		intent.putExtra("br", new BaseResponse(resp.getType(), resp.errCode, resp.errStr, resp.openId, resp.transaction));
		sendBroadcast(intent);
		// Finishing right after sending means the activity never waits for the receiver.
		finish();
	}
}
