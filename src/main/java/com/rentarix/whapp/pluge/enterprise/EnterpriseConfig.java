/*
 * Eager singleton holding a small JSON token built from the signed-in account. init must run again
 * after every login or logout, because getTokenInfo only returns what the last init stored.
 */
package com.rentarix.whapp.pluge.enterprise;

import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;

import org.json.JSONObject;

/**
 * 请求企业接口时使用的令牌(user/word)，取自当前登录帐号的认证信息
 */
public class EnterpriseConfig {

	private static EnterpriseConfig instance = new EnterpriseConfig();

	private JSONObject tokenInfo;

	private EnterpriseConfig() {
	}

	public static EnterpriseConfig getInstance() {
		return instance;
	}

	/**
	 * 由认证信息生成令牌，未登录时清空
	 */
	public static void initDataUserWord() {
		instance.init();
	}

	/**
	 * Synchronized together with getTokenInfo, so a reader never sees a half-built token. Any
	 * failure leaves the token null rather than stale.
	 */
	public synchronized void init() {
		ClientAuthInfo info = Global.clientInfo();
		if (info == null) {
			tokenInfo = null;
			return;
		}
		try {
			tokenInfo = new JSONObject().put("user", info.getUserid()).put("word", info.getClientPwd());
		} catch (Exception e) {
			LogUtil.e("EnterpriseConfig init " + e.toString());
			tokenInfo = null;
		}
	}

	public synchronized JSONObject getTokenInfo() {
		return tokenInfo;
	}
}
