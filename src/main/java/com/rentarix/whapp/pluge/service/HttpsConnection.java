/*
 * Protocol handler for https URLs. It forwards normal requests to a private HttpConnection and
 * answers the two download forms with fixed values.
 */
package com.rentarix.whapp.pluge.service;

import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;

/**
 * HTTPS handler. An https URL opens an HttpsURLConnection, which checks the server with the
 * platform's default trust store and host name verifier, the same checks http/HttpsConnection
 * delegates to; sending, decrypting and parsing are those of HttpConnection.
 */
public class HttpsConnection implements ProtocolHandler {

	/**
	 * One HttpConnection per handler instance, reused for every request it forwards.
	 */
	private final HttpConnection connection = new HttpConnection();

	public Document handle(Resource resource) throws HandlerException {
		// Returns exactly what HttpConnection returns and lets its HandlerException pass through.
		return connection.handle(resource);
	}

	/**
	 * Like HttpConnection, downloading to a file is not supported; always false.
	 */
	public boolean handle(String urlString, String localPath, ReadDataListener l)
			throws HandlerException {
		// Nothing is fetched or written, whatever the URL or path.
		return false;
	}

	/**
	 * Like HttpConnection, byte downloads are not supported; always null.
	 */
	public byte[] handle(String urlString, ReadDataListener l) throws HandlerException {
		return null;
	}
}
