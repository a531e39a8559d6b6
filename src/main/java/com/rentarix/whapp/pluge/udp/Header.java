/*
 * Parses a packet's header text into a map via ProtocolUtil and answers questions from it: named
 * header fields, the first row's request type, and URI pieces cut from that first row.
 * getMessageid and getUserid both build on getRequestURI, so any change to how the URI is
 * extracted changes both.
 */
package com.rentarix.whapp.pluge.udp;

import com.rentarix.whapp.util.ProtocolUtil;

import java.util.HashMap;

/**
 * UDP数据包对象头部<br>
 * 主要存数据包中的头部信息
 */
public class Header {
	public static final String HEADER_FIRST_ROW = "First-Row";
	/**
	 * UDP数据包头部信息
	 */
	private HashMap<String,String> headerMap;
	/**
	 * 构造方法
	 * @param headerText
	 */
	public Header(String headerText) {
		headerMap = ProtocolUtil.getResponseHeaderMap(headerText);
	}
	
	/**
	 * 读取头部首行内容的前4个字符
	 * @return
	 */
	public String getRequestType(){
		// Throws if the map has no first row or that row is shorter than four characters.
		return headerMap.get(HEADER_FIRST_ROW).substring(0,4);
	}
	
	/**
	 * 是否需要跳过解析
	 * @return
	 */
	public boolean skip(){
		return getRequestURI().startsWith("");
	}
	
	/**
	 * 获取Content-Type字段值
	 * @return
	 */
	public String getContentType() {
		return headerMap.get("Content-Type");
	}
	
	/**
	 * 获取Content-Length字段值
	 * @return
	 */
	public String getContentLength() {
		return headerMap.get("Content-Length");
	}

	/**
	 * 获取User-Agent字段值
	 * @return
	 */
	public String getUserAgent() {
		return headerMap.get("User-Agent");
	}
	
	/**
	 * 获取HOST字段值
	 * @return
	 */
	public String getHost() {
		return headerMap.get("Host");
	}
	
	public String getMessageid() {
		String messageid = null;
		
		try{
			String fullUri = getRequestURI();
			int p = fullUri.lastIndexOf("/");
			messageid = fullUri.substring(p + 1);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return messageid;
	}
	
	/**
	 * For the URI /msg/u1/m9 this drops the last segment to get /msg/u1, then returns u1;
	 * getMessageid would return m9.
	 */
	public String getUserid() {
		String userid = "";
		try{
			String fullUri = getRequestURI();
			int p = fullUri.lastIndexOf("/");
			fullUri = fullUri.substring(0,p);
			
			p = fullUri.lastIndexOf("/");
			userid = fullUri.substring(p + 1);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return userid;
	}
	public String getRequestURI() {
		String firstRow = null;
		try {
			firstRow = headerMap.get(HEADER_FIRST_ROW);
			int pos = firstRow.indexOf("/");
			String requestMethod = firstRow.substring(0, pos);
			int requestMethodLen = requestMethod.length();
			// For the first row "POST /msg/u1/m9 HTTP/1.1" the method prefix runs up to the first
			// slash ("POST ", 5 chars), so the URI is the text from 5 to 16, trimmed to
			// /msg/u1/m9. Without HTTP/1.1 the result is empty.
			int p = firstRow.indexOf("HTTP/1.1");
			if (p != -1) {
				return firstRow.substring(requestMethodLen, p).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public void released(){
		if(headerMap!=null){
			headerMap.clear();
			headerMap = null;
		}
	}

}
