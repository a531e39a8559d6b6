/*
 * Splits raw UDP packet text via ProtocolUtil into header and body strings and wraps them as
 * Header and Body. released() frees both and nulls the references, so the getters return null
 * afterward.
 */
package com.rentarix.whapp.pluge.udp;

import com.rentarix.whapp.util.ProtocolUtil;

/**
 * UDP数据包对象<br>
 * 主要存数据包中的头部信息和内容
 */
public class Request {
	/**
	 * UDP数据包头部
	 */
	private Header header;
	/**
	 * UDP数据包内容
	 */
	private Body body;
	
	/**
	 * UDP数据包构造方法
	 * @param udpReq UDP数据包文本
	 */
	public Request(String udpReq) {
		String [] items = ProtocolUtil.getResponseHeaderAndBody(udpReq);
		header = new Header(items[0]);
		body = new Body(items[1]);
	}
	
	public Header getHeader() {
		return header;
	}

	public Body getResponseBody() {
		return body;
	}
	
	public boolean isSkip(){
		return header.skip();
	}
	
	public void released(){
		if (header != null) {
			header.released();
			header = null;
		}
		if (body != null) {
			body.released();
			body = null;
		}
	}
}
