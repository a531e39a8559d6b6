/*
 * Runs one SLDSeed on the caller's thread and reports the outcome to the seed's UI callback.
 * handleSeed marks the seed running. A network seed goes to an HTTP or HTTPS handler, chosen by
 * the seed's HTTPS flag; a local seed with one of two fixed method keys is served from the
 * database. It then marks the seed over, stamps the response with the seed's method and key, and
 * passes it, possibly null, to onResponse. One shared instance comes from getInstance and holds no
 * per-request state.
 */
package com.rentarix.whapp.http;

import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.model.IMConversation;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.thread.task.SLDSeed;
import com.rentarix.whapp.util.FileUtil;
import com.rentarix.whapp.util.TextUtil;

import java.util.ArrayList;

/**
 * Single entry point that runs one SLDSeed: RESOURCE_NETWORK goes to the network, RESOURCE_LOCAL is served from
 * the local database.
 */
public class Connection {
	
	/**
	 * 采用单例模式
	 */
	private static Connection instance = null;
	
	private Connection(){}
	
	/**
	 * 根据请求类型返回HTTP或HTTPS处理器
	 */
	private IProtocolHandler getProtocol(SLDSeed seed) throws Exception{
		if(null == seed)
			throw new Exception("obtain IProtocolHandler fail,because param is null");
		
		// A fresh handler is built for each call, so no connection state is shared between
		// requests.
		return (seed.isHttpsRequest()) ? new HttpsConnection() :  new HttpConnection();
	} 
	
	public static Connection getInstance(){
		if(instance == null)
			instance = new Connection();
		
		return instance;
	}
	
	/**
	 * 执行任务
	 */
	public void handleSeed(SLDSeed seed){
		if(null == seed) throw new NullPointerException("handle seed is null.");
		
		// 任务执行状态为： 开始执行
		seed.setState(SLDSeed.STATE_RUNNING);
		SLDResponse response = null;
		SLDUICallback uiCallback = seed.getUICallback();
		// A network failure sets STATE_OVER and reports onException, then onResponse(null), where the
		// screens close their dialogs; callbacks report the failure in one of the two only.
		if(SLDSeed.RESOURCE_NETWORK == seed.getResourceType()){
			try {
				response = doRetry(seed);
			} catch (Exception e) {
				seed.setState(SLDSeed.STATE_OVER);
				if(uiCallback != null){
					uiCallback.onException(seed.getMethod() + e.toString());
				}
			}
		}else if(SLDSeed.RESOURCE_LOCAL == seed.getResourceType()){
			
			// Local key 101023 calls querySessionForPage with 2000 and the current time in
			// milliseconds as text, and returns the session list as data.
			if("101023".equals(seed.getMethodKey())){
				ArrayList<IMConversation> sessions = SQLManager.getInstance().querySessionForPage(2000, 
						String.valueOf(System.currentTimeMillis()));
				response = new SLDResponse();
				response.setData(sessions);
			}else if("201018".equals(seed.getMethodKey())){
				response = new SLDResponse();
				// For key 201018 the seed's method string carries the contact id, and the same id
				// comes back as the response data.
				String contactid = seed.getMethod();
				// Deletable file paths are read while the contact's messages still exist, before
				// they are deleted. Files are removed from disk only when that list is non-empty.
				ArrayList<String> list = SQLManager.getInstance().queryCanDeleteFileByContactId(contactid);
				SQLManager.getInstance().deleteIMessageByContactId(contactid);
				if(null != list && !list.isEmpty()){
					FileUtil.delFiles(list);
				}
				response.setData(contactid);
			}

		}
		// 任务执行状态为： 结束执行
		seed.setState(SLDSeed.STATE_OVER);
		
		// Null here covers a failed or cancelled network call, an HTTP reply with no parser, and a
		// local seed with any other method key.
		if(null != response){
			response.setMethod(seed.getMethod());
			response.setMethodKey(seed.getMethodKey());
			
			if(seed.getResourceType() == SLDSeed.RESOURCE_LOCAL){
				// Only local results get the success code 000000; network responses keep whatever
				// code the handler produced.
				response.setRespCode("000000");
			}
		}
		
		// 通知UI回调
		if (uiCallback != null)
			uiCallback.onResponse(response);
	}
	
	/**
	 * Makes a single attempt. A reply with a non-empty respDesc becomes an exception, and when the
	 * seed is cancelled any failure is replaced by a user-cancel exception.
	 */
	private SLDResponse doRetry(SLDSeed seed) throws Exception{
		
		try {
			SLDResponse response = hanldeNetWork(seed);
			if(null != response && !TextUtil.isEmpty(response.getRespDesc())){
				throw new Exception("server return error msg:"+response.getRespDesc());
			}
			return response;
			
		}catch (Exception e) {
			if(seed.getCancel()){//如果是手动取消，则抛出取消异常
				throw new Exception("user cancel request");
			}
			throw e;
		}
	}
	
	private final SLDResponse hanldeNetWork(SLDSeed seed) throws Exception{
		return  getProtocol(seed).handle(seed);
	}

}
