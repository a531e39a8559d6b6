// Stand-in for the WeChat SDK's response base type (outside SDK, billing).
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the SDK's BaseResp, has no checkArgs or bundle conversion methods.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String openId;
	public String transaction;

	/** 5 for a payment. */
	public abstract int getType();
}
