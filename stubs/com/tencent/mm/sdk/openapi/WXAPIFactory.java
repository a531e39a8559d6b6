// Stand-in for the WeChat SDK's factory (outside SDK, billing). There is no WeChat app here: the
// API registers nothing, sends nothing and pays nothing. Only a test may hand it a response to
// deliver through handleIntent (setTestResponse).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static BaseResp testResponse;

	/** For tests only: the response handleIntent delivers (null: none). */
	public static void setTestResponse(BaseResp response) {
		testResponse = response;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			// Unlike the SDK, ignores the intent and delivers the test response on every call
			// until it is reset.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (testResponse == null) {
					return false;
				}
				handler.onResp(testResponse);
				return true;
			}
		};
	}
}
