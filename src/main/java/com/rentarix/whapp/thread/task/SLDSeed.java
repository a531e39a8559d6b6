/*
 * A Runnable carrying one request's settings: service URL, method name and key, parameter map,
 * parser, request type, resource type and UI callback. Setters fill it before it is given to
 * SLDThread; run() then passes the whole object to Connection.getInstance().handleSeed, reports
 * any exception text to the callback, and finally asks SLDThread to complete it, which flags it
 * cancelled and clears its fields. After running, its URL, params, method and callback are null,
 * so reusing it means setting them again.
 */
package com.rentarix.whapp.thread.task;

import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.http.Connection;
import com.rentarix.whapp.http.parser.SLDParser;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.TextUtil;

import java.util.HashMap;

public class SLDSeed implements Runnable {
	// 线程池 资源获取方式才在线或者本地
	public final static int RESOURCE_NETWORK = 160;
	/**
	 * Values overlap between groups: 160 is both RESOURCE_NETWORK and STATE_IDEL, and 161 is
	 * RESOURCE_LOCAL, STATE_RUNNING and HTTP_GET, so compare each field only with its own group.
	 */
	public final static int RESOURCE_LOCAL = 161;
	// 线程池 执行状态
	public final static int STATE_IDEL = 160;
	public final static int STATE_RUNNING = 161;
	public final static int STATE_OVER = 162;
	// 请求方式
	public final static int HTTP_GET = 161;
	public final static int HTTP_POST = 162;
		
	private String mMethodKey="";

	// 该Seed用以获取资源的方式
	private int mResourceType = RESOURCE_NETWORK;

	private String mMethod = "";// 执行方法名
	private boolean mCancel = false;// 是否被取消
	/**
	 * Starts as STATE_OVER; released() sets it to STATE_IDEL.
	 */
	private int mRunState = STATE_OVER;// 线程状态
	//请求参数基本参数设置
	private String mServiceURL = "";// 服务器的地址endpoint
	private int mRequestType = HTTP_POST;//http访问方式
	private SLDParser mParser = null;//参数解析对象

	// 请求参数
	private HashMap<String, String> mParams = new HashMap<String, String>();
	// UI 回调方式
	private SLDUICallback mUICallback = null;

	public SLDSeed(SLDUICallback callback) {
		this.mUICallback = callback;
	}
	
	public SLDParser getParser() {
		return mParser;
	}
	
	public void setParser(SLDParser parser) {
		this.mParser = parser;
	}
	
	public String getMethodKey() {
		return mMethodKey;
	}

	public void setMethodKey(String mMethodKey) {
		this.mMethodKey = mMethodKey;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public void setRequestType(int mRequestType) {
		this.mRequestType = mRequestType;
	}

	public SLDUICallback getUICallback() {
		return mUICallback;
	}
	
	public void setUICallback(SLDUICallback uiCallback) {
		this.mUICallback = uiCallback;
	}

	public int getResourceType() {
		return mResourceType;
	}
	public void setResourceType(int resourceType) {
		this.mResourceType = resourceType;
		
	}
	public String getMethod() {
		return mMethod;
	}
	
	public void setMethod(String method) {
		this.mMethod = method;
	}

	public String getServiceURL() {
		return mServiceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.mServiceURL = serviceURL;
	}
	
	/**
	 * 返回params
	 * 
	 * @return
	 */
	public HashMap<String, String> getParams() {
		// Returns the live map, so callers' changes alter this request; it is null after
		// released().
		return mParams;
	}

	public void setParams(HashMap<String, String> params) {
		this.mParams = params;
	}

	/**
	 * 获取线程名称
	 * 
	 * @return
	 */
	public String getName() {
		// Appends the simple class name to the method, e.g. method login gives loginSLDSeed.
		return mMethod + this.getClass().getSimpleName();
	}

	/**
	 * 设置运行状态
	 * 
	 * @param runState
	 */
	public void setState(int runState) {
		this.mRunState = runState;
	}

	/**
	 * 返回运行状态
	 * 
	 * @return
	 */
	public int getState() {
		return mRunState;
	}

	@Override
	public void run() {
		try {
			// A local-resource seed may run without a URL; any other type with an empty URL fails
			// here and reaches the catch below like any other error.
			if (RESOURCE_LOCAL != getResourceType() 
					&& TextUtil.isEmpty(getServiceURL())) {
				throw new Exception(" didn`t set server url,please check and set");
			}
			Connection.getInstance().handleSeed(this);
		} catch (Exception e) {
			if (null != mUICallback) {
				// Only the exception's toString text reaches the callback; with no callback the
				// error is dropped.
				mUICallback.onException(e.toString());
			}
		} finally {
			// Runs on success and failure alike, so every run ends with the seed cancelled and
			// released, callback included.
			SLDThread.getInstance().complete(this);
		}
	}

	/**
	 * 取消该任务<br>
	 * <code>TSLDSeed</code>
	 */
	public void cancel() {
		this.mCancel = true;
	}

	/**
	 * 判断任务是否被取消<br>
	 * <code>TSLDSeed</code>
	 * 
	 * @return
	 */
	public boolean getCancel() {
		return mCancel;
	}
	
	/**
	 * 是否是https请求<br>
	 */
	public boolean isHttpsRequest(){
		return !TextUtil.isEmpty(mServiceURL)
				&& mServiceURL.startsWith("https://");
	}
	
	/**
	 * 释放资源<br>
	 */
	public void released(){
		// Logs before clearing, while getName() still sees the method name.
		LogUtil.d(getName(), "release thread resource");
		if (null != mParams) {
			mParams.clear();
			mParams = null;
		}
		mServiceURL = null;
		mUICallback = null;
		mMethod = null;
		mRunState = STATE_IDEL;
	}
}
