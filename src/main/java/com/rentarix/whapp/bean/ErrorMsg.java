/*
 * Server reply holding a result string and an exception message; its fields have no setters, so
 * they are filled through deserialization or reflection.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;

/**
 * 服务器返回的结果或错误：result为结果，exception为错误说明
 */
public class ErrorMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	private String exception;

	public String getResult() {
		return result;
	}

	public String getException() {
		return exception;
	}
}
