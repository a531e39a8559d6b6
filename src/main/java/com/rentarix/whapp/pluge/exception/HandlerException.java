/*
 * Checked failure of a request handler.
 */
package com.rentarix.whapp.pluge.exception;

/**
 * 请求在网络或处理过程中失败
 */
public class HandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public HandlerException(String message) {
		super(message);
	}

	/**
	 * 保留原异常的信息文字，ContactsHandler据其"@:"前缀判断帐号已在其他设备激活
	 */
	public HandlerException(Throwable cause) {
		// A cause without message text falls back to its toString(), and the cause stays attached.
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
