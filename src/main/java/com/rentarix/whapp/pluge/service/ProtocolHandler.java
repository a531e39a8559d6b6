/*
 * Contract for protocol handlers: turn a Resource into a parsed Document, or fetch by URL into a
 * local path or memory while reporting to a ReadDataListener. The constants fix the upload chunk
 * size, the HTTP method names and the protocol codes.
 */
package com.rentarix.whapp.pluge.service;

import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;

import java.net.SocketTimeoutException;

public interface ProtocolHandler {

	public static final int BUFFER_SIZE = 4096;
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";

	public static final int HTTP = 0;
	public static final int HTTPS = 1;
	public static final int ERROR = -1;

	Document handle(Resource resource) throws HandlerException,
			SocketTimeoutException;

	boolean handle(String server, String resUrl, ReadDataListener readDataListener) throws HandlerException;

	byte[] handle(String url, ReadDataListener readDataListener) throws HandlerException;
}
