/*
 * Maps server and SDK result codes to fixed prompt texts held in a map that is filled once when
 * the class loads.
 */
package com.rentarix.whapp.util;

import com.hisun.phone.core.voice.model.CloopenReason;

import java.util.HashMap;

/**
 * 服务器状态码对应的提示文字；没有对应文字时返回null，由界面显示服务器的描述
 */
public class ErrorMessage {

	private static final HashMap<Integer, String> MESSAGES = new HashMap<Integer, String>();

	static {
		MESSAGES.put(111601, "该手机号码尚未注册");
		MESSAGES.put(111602, "密码错误，请重新输入");
		MESSAGES.put(111703, "验证码错误，请重新输入");
		MESSAGES.put(111705, "该手机号码已注册，请直接登录");
		MESSAGES.put(111706, "请输入密码");
	}

	public static String getErrorMessage(int code) {
		// Returns null for any code not put in the static block.
		return MESSAGES.get(code);
	}

	/**
	 * SDK回调的错误原因，按其错误码取提示文字
	 */
	public static String getErrorMessage(CloopenReason reason) {
		// The reason's code goes through the same lookup, so unknown codes also give null.
		return getErrorMessage(reason.getReasonCode());
	}
}
