/*
 * Plain HTTP handler: opens an HttpURLConnection to the seed's service URL and sends either a GET
 * with no body or a form-encoded POST. It requires status 200 and hands the body stream to the
 * seed's parser. Without a parser it returns null. The connection is disconnected in the finally
 * block whether handle returns or throws.
 */
package com.rentarix.whapp.http;

import com.rentarix.whapp.http.parser.SLDParser;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.thread.task.SLDSeed;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ProtocolUtil;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnection implements IProtocolHandler{

	@Override
	public SLDResponse handle(SLDSeed request)  throws Exception {
		
		HttpURLConnection connection = null;
		try{
			LogUtil.d(this.getClass().getSimpleName(),"HttpConnection request:"+request.getMethod());
			// A seed cancelled before sending yields null without opening any connection.
			if(request.getCancel()){//判断任务是否被取消
					return null;
			}
			
			// 获取一个连接,并判断是否连接正常
			connection = getConnection(request);
			
			// 解析返回数据
			InputStream inputStream = connection.getInputStream();
			SLDParser parse = request.getParser();
			if(null != parse){
				return parse.doParser(inputStream);
			}
		
		}catch(Exception e){
			throw e;
		} finally{
			try {
				if (connection != null)
					connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}
	
    /**
     * 返回一个HttpURLConnection连接，并判断返回码是不是200，即连接是否正常<br>
     * 
     * 请求类型为161时使用GET，否则通过POST方式上传参数<br>
     * 
     */
    private HttpURLConnection getConnection(SLDSeed seed) throws Exception {
    	HttpURLConnection connection = null;
    	DataOutputStream out = null;
        try {	
        	// 判断手机网络是否可用
        	if(!ProtocolUtil.isConnected()){
        		throw new Exception("网络连接不可用，请稍后重试");
        	}
			
			StringBuffer sb = new StringBuffer();
			// Only the service URL is used here; the method name is not appended, unlike in the
			// HTTPS handler.
			sb.append(seed.getServiceURL());

			// 实例化一个连接Url的Connection
			URL urlHttp = new URL(sb.toString());
			connection = (HttpURLConnection) urlHttp.openConnection();
			
			connection.setConnectTimeout(CONNECTTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoInput(true);
			// Output is enabled only for non-GET requests, and it must be set before
			// getOutputStream is called for the POST body.
			connection.setDoOutput(SLDSeed.HTTP_GET != seed.getRequestType());
			// Request type HTTP_GET sends a GET with no body; every other type posts the params
			// form-encoded.
			if(SLDSeed.HTTP_GET == seed.getRequestType()){
				
				connection.setRequestMethod(HTTP_GET);
				connection.connect();
			}else{
				
				connection.setRequestMethod(HTTP_POST);
		        out = new DataOutputStream(connection.getOutputStream());      
		        // writeBytes keeps only the low byte of each char, which loses nothing here
		        // because the URL-encoded string is ASCII.
		        out.writeBytes(map2String(seed.getParams()));
		        out.flush();
				out.close();
				out = null;
			}
			
			// A cancel noticed after sending skips the status check and returns null, so handle
			// then fails on getInputStream and Connection.doRetry reports a user cancel.
			if(seed.getCancel()){
				if (connection != null){
					connection.disconnect();
					connection = null;
				}
			}else{
				// Any status other than 200, such as 201 or 304, is raised as an exception before
				// the body is read.
				int statusCode = connection.getResponseCode();
				if (200 != statusCode) {
					throw new Exception("Occur error,The connection status code:" + statusCode);
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {

			if (out != null)
				out.close();
		}

		return connection;
	}
	

	/**
	 * hashmap 转 String
	 */
	public static String map2String(HashMap<String, String> params) {
		// params must not be null, since keySet is called on it. Entries follow HashMap iteration
		// order, and format URL-encodes them as UTF-8 joined by &, so {name: "a b", id: "7"} gives
		// name=a+b&id=7 or the reverse order.
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			qparams.add(new BasicNameValuePair(key, params.get(key)));
		}
		return URLEncodedUtils.format(qparams, "utf-8");
	}
	

}
