package com.rentarix.whapp.util;

/**账号类型
 */
public enum AccountType {
	
	/**
	 * 主账号
	 */
	Main_Account, 
	
	/**
	 * 子账号
	 */
	Sub_Account,
	
}
