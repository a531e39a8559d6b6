/*
 * Treats an account string as an enterprise account when it is an admin account.
 */
package com.rentarix.whapp.pluge.enterprise;

import android.text.TextUtils;

import com.rentarix.whapp.util.IMessageHelper;

/**
 * 企业(医院)帐号判断
 */
public class EnterpriseUtils {

	/**
	 * 系统/管理员帐号发来的消息按企业帐号处理
	 */
	public static boolean isEnterpriseAccount(String account) {
		// A null or empty account is never an enterprise account, and isAdmin is not even asked.
		return !TextUtils.isEmpty(account) && IMessageHelper.isAdmin(account);
	}
}
