/*
 * Data holder for the account returned by client authentication: credentials, company data, update
 * details and the REST server address. It extends Document, so it is Serializable and also carries
 * the request key and status fields. Besides getters and setters, it splits restHost into address
 * and port, and checkError tells whether the VoIP sign-in data is present.
 */
package com.rentarix.whapp.pluge.model;

import android.text.TextUtils;

/**
 * 客户端认证(ClientAuth)返回的帐号信息，保存在user_reg_table中
 */
public class ClientAuthInfo extends Document {

	private static final long serialVersionUID = 1L;

	private String appid;
	/**
	 * EnterpriseConfig uses clientPwd as the "word" part of its token and userid as the "user"
	 * part.
	 */
	private String clientPwd;
	private String clientUpdateTag;
	private String clientVerdesc;
	private String clientVersion;
	private String companyId;
	private String companyInvite;
	private String companyName;
	private String downloadAddr;
	private String newVersion;
	/**
	 * Expected in the form host:port; getRestIP and getRestPort split it at the last colon.
	 */
	private String restHost;
	private String subAccount;
	private String subToken;
	private String userid;
	/**
	 * voipAccount and voipPasswd are the two values checkError requires.
	 */
	private String voipAccount;
	private String voipPasswd;
	private long regTime;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getClientPwd() {
		return clientPwd;
	}

	public void setClientPwd(String clientPwd) {
		this.clientPwd = clientPwd;
	}

	public String getClientUpdateTag() {
		return clientUpdateTag;
	}

	public void setClientUpdateTag(String clientUpdateTag) {
		this.clientUpdateTag = clientUpdateTag;
	}

	public String getClientVerdesc() {
		return clientVerdesc;
	}

	public void setClientVerdesc(String clientVerdesc) {
		this.clientVerdesc = clientVerdesc;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyInvite() {
		return companyInvite;
	}

	public void setCompanyInvite(String companyInvite) {
		this.companyInvite = companyInvite;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDownloadAddr() {
		return downloadAddr;
	}

	public void setDownloadAddr(String downloadAddr) {
		this.downloadAddr = downloadAddr;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getRestHost() {
		return restHost;
	}

	public void setRestHost(String restHost) {
		this.restHost = restHost;
	}

	public String getSubAccount() {
		return subAccount;
	}

	public void setSubAccount(String subAccount) {
		this.subAccount = subAccount;
	}

	public String getSubToken() {
		return subToken;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getVoipPasswd() {
		return voipPasswd;
	}

	public void setVoipPasswd(String voipPasswd) {
		this.voipPasswd = voipPasswd;
	}

	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	/**
	 * restHost的地址部分，形如 host:port
	 */
	public String getRestIP() {
		// A null or empty restHost is returned unchanged.
		if (TextUtils.isEmpty(restHost)) {
			return restHost;
		}
		// The last colon is used, so "abc:8883" gives the address "abc". Without a colon, the
		// whole string is returned as the address.
		int p = restHost.lastIndexOf(':');
		return p == -1 ? restHost : restHost.substring(0, p);
	}

	/**
	 * restHost的端口部分，没有端口时为null
	 */
	public String getRestPort() {
		if (TextUtils.isEmpty(restHost)) {
			return null;
		}
		int p = restHost.lastIndexOf(':');
		// Same split as getRestIP: "abc:8883" gives "8883", "abc" gives null, and "abc:" gives an
		// empty string.
		return p == -1 ? null : restHost.substring(p + 1);
	}

	/**
	 * 缺少VoIP帐号或密码时认证信息不可用
	 */
	public boolean checkError() {
		// True means the data is unusable; either value being null or empty fails the check.
		return TextUtils.isEmpty(voipAccount) || TextUtils.isEmpty(voipPasswd);
	}
}
