/*
 * Normalizes and validates mainland mobile numbers and 18-character ID numbers. The ID check
 * returns the literal "YES" on success and a prompt text otherwise, so callers compare the result
 * against "YES".
 */
package com.rentarix.whapp.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 手机号码与身份证号码校验
 */
public class CheckUtil {

	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/**
	 * 去掉号码中的空格、"-"以及"+86"/"0086"前缀
	 */
	public static String formatMobileNumber(String mdn) {
		if (mdn == null) {
			return null;
		}
		String s = mdn.replace(" ", "").replace("-", "");
		// Only one prefix is removed, and only after spaces and dashes are gone, so "+86" followed
		// by digits, spaces and dashes leaves just the digits.
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("0086")) {
			s = s.substring(4);
		}
		return s;
	}

	public static boolean checkMDN(String mdn) {
		return checkMDN(mdn, false);
	}

	/**
	 * 11位手机号码；strict为true时还要求第二位是3到9
	 */
	public static boolean checkMDN(String mdn, boolean strict) {
		if (TextUtils.isEmpty(mdn)) {
			return false;
		}
		return mdn.matches(strict ? "1[3-9]\\d{9}" : "1\\d{10}");
	}

	/**
	 * 校验18位身份证号码(出生日期与校验位)，通过时返回"YES"，否则返回提示文字
	 */
	public static String checkIDCard(String idCard) {
		if (TextUtils.isEmpty(idCard)) {
			return "请输入身份证号码";
		}
		// Upper-casing lets a lowercase final x pass both the pattern and the check-character
		// comparison.
		String id = idCard.toUpperCase(Locale.US);
		if (!id.matches("\\d{17}[0-9X]")) {
			return "身份证号码应为18位，最后一位可以是X";
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			// Non-lenient parsing throws on impossible dates such as month 13 or day 30 of
			// February, and the catch turns that into the date prompt.
			f.setLenient(false);
			if (f.parse(id.substring(6, 14)).getTime() > System.currentTimeMillis()) {
				return "身份证号码中的出生日期不正确";
			}
		} catch (Exception e) {
			return "身份证号码中的出生日期不正确";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits is multiplied by the weight at the same index; the last
			// character is left out of the sum.
			sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
		}
		// The sum modulo 11 indexes ID_CHECK, e.g. a remainder of 2 requires the last character to
		// be 'X'.
		if (ID_CHECK.charAt(sum % 11) != id.charAt(17)) {
			return "身份证号码校验位不正确";
		}
		return "YES";
	}
}
