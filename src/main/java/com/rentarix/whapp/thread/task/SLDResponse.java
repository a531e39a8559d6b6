/*
 * Mutable result holder that a parser fills and a callback reads. params starts as an empty map,
 * so getParams never returns null.
 */
package com.rentarix.whapp.thread.task;

import java.util.HashMap;

/**
 * 一次SLDSeed请求的结果：返回数据、状态码与描述，以及请求时的方法和参数
 */
public class SLDResponse {

	private Object data;
	private String method;
	private String methodKey;
	private String respCode;
	private String respDesc;
	/**
	 * Values are typed as Object, but addParams puts only Strings, and a repeated key keeps its
	 * last value.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethodKey() {
		return methodKey;
	}

	public void setMethodKey(String methodKey) {
		this.methodKey = methodKey;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	/**
	 * 非空时Connection把本次请求当作失败
	 */
	public String getRespDesc() {
		return respDesc;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void addParams(String key, String value) {
		params.put(key, value);
	}
}
