/*
 * Carries the server's status code alongside the message, so the UI can map the code to text.
 */
package com.rentarix.whapp.pluge.exception;

/**
 * 服务器返回了非成功的状态码
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 没有服务器状态码时使用，ErrorMessage中没有对应文字，界面显示异常信息本身 */
	public static final String NO_SERVER_CODE = "-1";

	private String serverCode;

	public ServerException(String message) {
		// A message-only failure gets NO_SERVER_CODE, so getServerCode never returns null when
		// this constructor is used.
		this(message, NO_SERVER_CODE);
	}

	public ServerException(String message, String serverCode) {
		super(message);
		this.serverCode = serverCode;
	}

	public String getServerCode() {
		return serverCode;
	}
}
