/*
 * Checks resident ID numbers by pattern and, for 18 characters, by a weighted mod-11 check
 * character.
 */
package com.melsaria.utils;

public class IdCardUtils {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	// 居民身份证号：15位数字，或17位数字+校验位（数字或X，需校验正确）
	public static boolean isIdcard(String id) {
		if (id == null) {
			return false;
		}
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example 130702198001010013: the weighted sum is 152 and 152 % 11 = 9.
		// CHECK_CODES.charAt(9) is '3', which matches the last digit, so the number passes; a
		// lowercase x is compared as X.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
