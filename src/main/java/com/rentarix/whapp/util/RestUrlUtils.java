/*
 * Builds REST request URLs and signatures for the account held by Global.clientInfo.
 * getRestRequestUrl prefixes the configured host with https and a fixed path segment, then
 * requestURL adds the account path, the caller's URI and a sig query parameter. getRequestUrlSig
 * is also called by RequestUtil for its Sig header.
 */
package com.rentarix.whapp.util;

import com.hisun.phone.core.voice.util.VoiceUtil;

public class RestUrlUtils {
	public static String getRestDefaultUrl(String URI, String formatTimestamp) {
		return getRestRequestUrl(URI, AccountType.Sub_Account, formatTimestamp);
	}

	public static String getRestRequestUrl(String URI,
			AccountType accountType, String formatTimestamp) {
		String hostUrl = "https://"
				+ Global.clientInfo().getRestHost()
				+ "/2013-12-26";

		StringBuffer url = requestURL(hostUrl, URI, formatTimestamp,
				accountType);

		return url.toString();
	}

	static StringBuffer requestURL(String hostUrl, String URI,
			String formatTimestamp, AccountType accountType) {
		StringBuffer url = new StringBuffer(hostUrl);
		if (accountType == AccountType.Sub_Account) {
			url.append("/SubAccounts/").append(Global.clientInfo().getSubAccount());
		} else {
			url.append("/Accounts/").append(Global.clientInfo().getSubAccount());
		}
		url.append(URI);
		// The URI is appended as is and "?sig=" follows it, so the URI should not already carry
		// its own query.
		url.append("?sig=").append(
				getRequestUrlSig(accountType, formatTimestamp));

		return url;
	}

	public static String getRequestUrlSig(AccountType accountType,
			String formatTimestamp) {
		String sig = "";
		// The signature is the MD5 of sub-account id, sub token and formatted timestamp, joined
		// without separators; the timestamp must match the one sent with the request.
		if (accountType == AccountType.Main_Account) {
			sig = VoiceUtil.md5(Global.clientInfo().getSubAccount()
					+ Global.clientInfo().getSubToken() + formatTimestamp);
		} else {
			sig = VoiceUtil.md5(Global.clientInfo().getSubAccount()
					+ Global.clientInfo().getSubToken() + formatTimestamp);
		}

		return sig;
	}
}
