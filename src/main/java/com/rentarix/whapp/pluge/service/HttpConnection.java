/*
 * Performs one HTTP exchange for a Resource and hands the response to that resource's parser.
 * getConnection checks connectivity and the global logout flag, and rewrites the URL through the
 * proxy when one is active. It then sends the Request-Body property as a POST, or issues a GET
 * when there is none, and accepts only status 200. handle reads the whole response as a string,
 * decodes it with Cryptos.toDecodeQES, runs it through ProtocolUtil.streamReplace and parses the
 * resulting bytes. Cancellation is checked after sending and again before parsing. Failures reach
 * the caller as HandlerException, and the connection is disconnected in handle's finally block.
 */
package com.rentarix.whapp.pluge.service;

import com.hisun.phone.core.voice.util.Cryptos;
import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ProtocolUtil;
import com.rentarix.whapp.util.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpConnection implements ProtocolHandler {

	/**
	 * Timeouts are in milliseconds: 10 s to connect and 20 s between reads. They are static, so
	 * every instance shares them.
	 */
	private static int connectionTimeout = 10 * 1000;
	private static int readTimeout = 20 * 1000;

	/**
	 * Staging area for chunked byte[] uploads in getConnection, allocated once per instance with
	 * BUFFER_SIZE (4096) bytes and reused on each upload.
	 */
	private byte[] buffer = new byte[BUFFER_SIZE];

	public HttpConnection() {
	}

	/**
	 * Returns the parsed Document, or null when the resource is cancelled or getConnection
	 * returned null; any exception is logged and wrapped in HandlerException.
	 */
	public Document handle(Resource resource) throws HandlerException {
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			con = getConnection(resource);
			if (!resource.isCancelled() && con != null) {
				is = con.getInputStream();

				// 响应内容需要解密
				String key = "YOUR_RESPONSE_DECRYPT_KEY";
				// The full body is read into memory before decoding, because toDecodeQES takes the
				// complete string.
				String value = TextUtil.convertStreamToString(is);
				value = Cryptos.toDecodeQES(key, value);
				// Surrounding whitespace is removed from the decoded text before it is logged,
				// rewritten and parsed.
				value = value.trim();
				LogUtil.d("[Return Response before parse] is: \r\n" + value);

				is = new ByteArrayInputStream(ProtocolUtil.streamReplace(value)
						.getBytes());

				// The resource may have been cancelled while the body was read and decoded; in
				// that case nothing is parsed and null is returned.
				if (null != is && !resource.isCancelled()) {
					return resource.getParser().doParser(resource, is);
				}
			}
			// Reached only when nothing was parsed.
			LogUtil.i("HttpConnection handle finished...");
		} catch (IllegalArgumentException e) {
			LogUtil.e(e.toString());
			throw new HandlerException(e);
		} catch (SecurityException e) {
			LogUtil.e(e.toString());
			throw new HandlerException(e);
		} catch (IllegalAccessException e) {
			LogUtil.e(e.toString());
			throw new HandlerException(e);
		} catch (IOException e) {
			LogUtil.e(e.toString());
			throw new HandlerException(e);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e.toString());
			throw new HandlerException(e);
		} finally {
			// Runs after success too, because the parser has already consumed the in-memory
			// stream; disconnect errors are printed and swallowed so they cannot hide the result
			// or the original exception.
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Opens and prepares the connection, sends any body and checks the response; it returns null
	 * when the resource was cancelled after sending, and it throws IOException when offline or
	 * when the logout rule applies.
	 */
	private HttpURLConnection getConnection(Resource resource)
			throws IllegalAccessException, SecurityException, IOException {
		HttpURLConnection con = null;
		OutputStream os = null;

		try {
			if (!ProtocolUtil.isConnected()) {
				throw new IOException("网络连接不可用，请稍后重试");
			}

			// While the global logout flag is set, every request except the one isSkip accepts is
			// refused before any network traffic.
			if (Global.isLogout() && !isSkip(resource.getRequestKey())) {
				throw new IOException("@:该帐号已在其他手机激活，如需在本机使用，请重新激活！");
			}

			String urlString = resource.getUrl();

			boolean proxyActived = ProtocolUtil.isProxy();

			if (proxyActived) {
				urlString = ProtocolUtil.setHttpProxy(urlString,
						ProtocolUtil.getProxyHost());
			}
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			LogUtil.d("Http Url:" + url);
			con.setConnectTimeout(connectionTimeout);
			con.setReadTimeout(readTimeout);

			con.setDoInput(true);
			con.setDoOutput(true);

			HashMap<String, Object> requestPropties = resource
					.getRequestProperties();
			// has post
			if (requestPropties != null
					&& requestPropties.containsKey("Request-Body")) {
				// The body's type picks the encoding: a String goes out as UTF-8 text/plain with
				// an explicit Content-Length, and a byte[] as application/octet-stream; any other
				// type writes nothing.
				Object requestBody = requestPropties.get("Request-Body");

				if (!resource.isCancelled()) {
					if (requestBody instanceof String) {
						String bodyStr = (String) requestBody;

						LogUtil.d("Request-Body:" + bodyStr);

						// Content-Length is the UTF-8 byte count, not the character count; for
						// example, a string of three CJK characters gives 9.
						byte[] result = bodyStr.getBytes("UTF-8");

						// 发送请求体内容
						con.setRequestMethod(HTTP_POST);
						con.setRequestProperty("Content-Type", "text/plain");
						con.setRequestProperty("Content-Length",
								result.length + "");

						os = con.getOutputStream();
						os.write(result);
						// Setting os to null after closing it keeps the finally block from closing
						// it a second time.
						os.close();
						os = null;
					} else if (requestBody instanceof byte[]) {
						byte[] binarys = (byte[]) requestBody;
						int length = binarys.length;
						LogUtil.d("Request-Body: has ready buffer size " + length
								+ " to send.");

						con.setRequestMethod(HTTP_POST);
						con.setRequestProperty("Content-Type",
								"application/octet-stream");

						os = con.getOutputStream();
						// Bodies larger than BUFFER_SIZE are copied through buffer in chunks; for
						// example, 10000 bytes are written as 4096, 4096 and 1808, and index ends
						// at 10000.
						if (length > BUFFER_SIZE) {
							int index = 0;
							int size = BUFFER_SIZE;
							while (index < length) {

								// Only the last chunk is shortened, to the bytes that remain.
								if (index + size > length) {
									size = length - index;
								}
								System.arraycopy(binarys, index, buffer, 0, size);
								LogUtil.d("Binary: " + index + " - " + size + " - "
										+ (index + size));
								index = index + size;
								os.write(buffer, 0, size);
								os.flush();
							}

						} else {
							os.write(binarys, 0, binarys.length);
						}

						os.close();
						os = null;
					}
				}
			} else {
				// With no Request-Body property the request is a GET and connect is called
				// explicitly; the POST paths connect through getOutputStream.
				con.setRequestMethod(HTTP_GET);
				con.connect();
			}

			// Cancellation after sending discards the connection and returns null, which handle
			// treats as nothing to parse.
			if (resource.isCancelled()) {
				LogUtil.w(resource.getRequestKey()
						+ ",this operation was cancelled.");
				if (con != null) {
					con.disconnect();
				}
				return null;
			}

			int responseCode = con.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an IOException.
			if (responseCode != 200) {
				throw new IOException(
						"Occur error,The connection status code:" + responseCode);
			}
			String contentType = con.getContentType();
			// WAP PUSH or not
			if (contentType != null
					&& contentType.toLowerCase().indexOf("text/vnd.wap.wml") > -1) {
				con = getConnection(resource);
			} else {
				int contentLength = con.getContentLength();
				if (contentLength > -1) {
					resource.setContentLength(contentLength);
				}
			}
		} catch (IllegalAccessException iae) {
			throw iae;
		} catch (SecurityException se) {
			throw se;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (os != null) {
				os.close();
			}
		}

		return con;
	}

	/**
	 * True only for request key "101013", which stays allowed while the logout flag is set.
	 */
	boolean isSkip(String key) {
		return "101013".equals(key);
	}

	public boolean handle(String urlString, String localPath, ReadDataListener l)
			throws HandlerException {
		return false;
	}

	public byte[] handle(String urlString, ReadDataListener l)
			throws HandlerException {
		return null;
	}

}
