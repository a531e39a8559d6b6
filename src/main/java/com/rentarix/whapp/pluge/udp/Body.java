/*
 * Holds the raw body text of a parsed UDP packet and decrypts it on demand with
 * Cryptos.toDecodeQES and a fixed key, trimming the result. Decryption failures are printed and
 * yield null.
 */
package com.rentarix.whapp.pluge.udp;

import com.hisun.phone.core.voice.util.Cryptos;
import com.rentarix.whapp.util.TextUtil;

import java.io.ByteArrayInputStream;

/**
 * UDP数据包对象内容<br>
 * 主要存数据包中的内容
 */
public class Body {

	/**
	 * UDP数据包内容体全部
	 */
	private String orginBody;
	/**
	 * 构造方法
	 * @param body
	 */
	public Body(String body) {
		orginBody = body;
	}
	
	/**
	 * 获取未解密的Body原文
	 * @return
	 */
	public String getOrginBody() {
		return orginBody;
	}
	
	/**
	 * 读取解密之后的Body的内容
	 * @return 解密后的Body内容
	 */
	public String decodeBody(){
		return decodeBodyByQES(orginBody);
	}
	
	/** 
	 * 根据QES算法解密body部分
	 * @param encode 需要解密的文本
	 * @return 解密之后的文本
	 */
	private String decodeBodyByQES(String encode){
		String ret = null;
		try{
			// The string is turned into bytes with the platform charset and read back through
			// TextUtil before it is decrypted.
			ret = Cryptos.toDecodeQES("YOUR_QES_KEY", TextUtil.convertStreamToString(new ByteArrayInputStream(encode.getBytes()))).trim();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void released(){
		orginBody = null;
	}
}
