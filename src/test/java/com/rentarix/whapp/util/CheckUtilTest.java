/*
 * Checks CheckUtil's phone number formatting and checks, and the result strings of its
 * 18-character ID card check.
 */
package com.rentarix.whapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone and ID card rules the account and personal screens check input with. */
@RunWith(RobolectricTestRunner.class)
public class CheckUtilTest {

	@Test
	public void mobileNumbers() {
		// The country prefix and separators are removed in both the plus and double-zero forms.
		assertEquals("13800000000", CheckUtil.formatMobileNumber("+86 138-0000-0000"));
		assertEquals("13800000000", CheckUtil.formatMobileNumber("0086 13800000000"));
		assertTrue(CheckUtil.checkMDN("13800000000", true));
		// With true, a second digit of 2 is rejected, while the one-argument form accepts it.
		assertFalse(CheckUtil.checkMDN("12800000000", true));
		assertTrue(CheckUtil.checkMDN("12800000000"));
		// Ten digits, or a letter in place of a digit, fail.
		assertFalse(CheckUtil.checkMDN("1380000000", true));
		assertFalse(CheckUtil.checkMDN("1380000000a", false));
	}

	@Test
	public void idCards() {
		// A lowercase x is accepted as the check character. "YES" is the success result; every
		// other result is a message.
		assertEquals("YES", CheckUtil.checkIDCard("11010519491231002x"));
		// Changing the last digit breaks the check, month 13 and a year after 2099's birth range
		// fail the date rule, and 17 characters give the length message.
		assertEquals("身份证号码校验位不正确", CheckUtil.checkIDCard("110105194912310021"));
		assertEquals("身份证号码中的出生日期不正确", CheckUtil.checkIDCard("110105194913310020"));
		assertEquals("身份证号码中的出生日期不正确", CheckUtil.checkIDCard("110105209912310020"));
		assertEquals("身份证号码应为18位，最后一位可以是X", CheckUtil.checkIDCard("11010519491231002"));
	}
}
