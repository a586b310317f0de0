/*
 * Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits.
 */
package com.melsaria.utils;

public class PhoneUtils {

	// 11位手机号码
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
