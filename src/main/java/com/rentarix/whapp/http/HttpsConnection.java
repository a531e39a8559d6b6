/*
 * HTTPS handler that works like the plain HTTP one, but targets the service URL with the method
 * name appended. When the seed has no parser, it returns the raw body as text together with a copy
 * of the request params. Before each connection it installs a process-wide default SSL socket
 * factory and hostname verifier built from the inner classes. These log each check and then
 * delegate to the platform's default trust manager and to the hostname verifier saved at class
 * load, so certificate and host checks follow the system defaults.
 */
package com.rentarix.whapp.http;

import com.rentarix.whapp.http.parser.SLDParser;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.thread.task.SLDSeed;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.NetworkUtil;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsConnection implements IProtocolHandler{

	/* 系统默认的主机名校验，在替换默认校验之前保存 */
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public SLDResponse handle(SLDSeed request)  throws Exception {
		
		HttpsURLConnection connection = null;
		try{
			LogUtil.d(this.getClass().getSimpleName(),"HttpConnection request:"+request.getMethod());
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
			}else{

				// Without a parser the whole body is read into a string, and each request param is
				// copied into the response through addParams; a null params map copies nothing.
				SLDResponse response = new SLDResponse();
				response.setData(NetworkUtil.convertStreamToString(inputStream));
				if(null != request.getParams()){
					Iterator<String> it = request.getParams().keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						String value = request.getParams().get(key);
						response.addParams(key, value);
					}
					
				}
				
				return response;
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
	}
	
    /**
     * 返回一个的HttpsURLConnection连接，并判断返回码是不是200，即连接是否正常<br>
     * 
     * 请求类型为161时使用GET，否则通过POST方式上传参数<br>
     * 
     */
    private HttpsURLConnection getConnection(SLDSeed seed) throws Exception {
    	HttpsURLConnection connection = null;
    	DataOutputStream out = null;
    	
        try {	
        	// 判断手机网络是否可用
        	if(!NetworkUtil.isConnected()){
        		throw new Exception("网络连接不可用，请稍后重试");
        	}
        	
        	// 设置默认的SSL连接工厂和主机名校验
        	initHTTPSClient();

			
			StringBuffer sb = new StringBuffer();
			sb.append(seed.getServiceURL());
			// The method name is appended directly with no separator, so a base of "api/" plus
			// "login" gives "api/login"; the base must end with the separator itself.
			sb.append(seed.getMethod());
			
			// 实例化一个连接Url的Connection
			URL urlHttp = new URL(sb.toString());
			connection = (HttpsURLConnection) urlHttp.openConnection();
			
			connection.setConnectTimeout(CONNECTTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoInput(true);
			connection.setDoOutput(SLDSeed.HTTP_GET != seed.getRequestType());
			if(SLDSeed.HTTP_GET == seed.getRequestType()){
				
				connection.setRequestMethod(HTTP_GET);
				connection.connect();
			}else{
				
				connection.setRequestMethod(HTTP_POST);
		        out = new DataOutputStream(connection.getOutputStream());      
		        out.writeBytes(HttpConnection.map2String(seed.getParams()));
		        // The stream stays open after flush and is closed in the finally block, after the
		        // status code has been read.
		        out.flush();
			}
			
			// Same late-cancel handling as the HTTP handler: null is returned, and handle then
			// fails on getInputStream.
			if(seed.getCancel()){
				if (connection != null){
					connection.disconnect();
					connection = null;
				}
			}else{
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
	 * 设置HTTPS连接默认的SSL连接工厂和主机名校验
	 */
	private void initHTTPSClient() throws NoSuchAlgorithmException, KeyManagementException{
		try {   
	        SSLContext sc = SSLContext.getInstance("TLS"); 
	       
	        // A null key manager array means no client certificate is offered; the single trust
	        // manager wraps the system default.
	        sc.init(null, new TrustManager[] { new MyX509TrustManager() },  
	                new SecureRandom());   
            
	        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());   
	        HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());  
		} catch (Exception e) {  
		    e.printStackTrace();  
		} 
	}
	/**
	 * Prints the requested host and the session's peer host to standard output, then returns the
	 * saved default verifier's decision unchanged.
	 */
	class MyHostnameVerifier implements HostnameVerifier{   
	    public boolean verify(String hostname,SSLSession session){   
	        System.out.println("Warning: URL Host: " + hostname + " vs. "  
	                           + session.getPeerHost()); 
	         return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);   
	    }   
	}

	class MyX509TrustManager implements X509TrustManager{

		/* 系统默认的证书校验 */
		private final X509TrustManager defaultTrustManager;

		/**
		 * Initialising the factory with a null KeyStore loads the platform's default trusted
		 * certificates. The first X509TrustManager it offers is kept, and finding none raises
		 * KeyStoreException.
		 */
		MyX509TrustManager() throws GeneralSecurityException {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
			if (found == null) {
				throw new KeyStoreException("no default X509TrustManager");
			}
			defaultTrustManager = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate,	String paramString) throws CertificateException {
			defaultTrustManager.checkClientTrusted(paramArrayOfX509Certificate, paramString);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate,	String paramString) throws CertificateException {
			// Prints the first certificate of the chain, then lets the default manager accept the
			// chain or reject it by throwing CertificateException.
			System.out.println("cert: " + paramArrayOfX509Certificate[0].toString()  
                    + ", authType: " + paramString);
			defaultTrustManager.checkServerTrusted(paramArrayOfX509Certificate, paramString);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}  
	}
	
}
