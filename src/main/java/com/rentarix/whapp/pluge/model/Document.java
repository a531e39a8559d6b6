/*
 * Common result type that every request handler returns. Subclasses add typed fields, while object
 * and dataList carry any other payload. It is Serializable, so a result can go wherever
 * Serializable values are accepted.
 */
package com.rentarix.whapp.pluge.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务请求返回的数据模型：请求key、状态码、状态描述，以及附带的对象或列表
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestKey;
	private String respCode;
	private String respDesc;
	private int contentLength;
	private Object object;
	/**
	 * Wildcard list, so readers must cast the elements to the type the request produced.
	 */
	private List<?> dataList;

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public List<?> getDataList() {
		return dataList;
	}

	public void setDataList(List<?> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Drops only the payload so that large data can be collected; key, status and length stay
	 * readable.
	 */
	public void released() {
		object = null;
		dataList = null;
	}
}
