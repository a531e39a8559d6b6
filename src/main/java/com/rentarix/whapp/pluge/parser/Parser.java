/*
 * Declares the three ways to turn a reply stream into a Document: from a bare stream, from a
 * Resource, or from a request key with an auto-release flag.
 */
package com.rentarix.whapp.pluge.parser;

import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;

import java.io.InputStream;

/**
 * Parser解析器接口
 */
public interface Parser {
	/**
	 * 解析Document模型
	 * @param inputStream
	 * @throws Exception
	 */
	public Document doParser(InputStream inputStream) throws Exception;

	public Document doParser(Resource resource, InputStream is) throws Exception;
	
	public Document doParser(String requestKey, boolean autoRelease, InputStream remoteInputStream) throws Exception;
}
