/*
 * Builds a string of n characters, each drawn uniformly from the 62 letters and digits by one
 * shared SecureRandom; n of 0 gives an empty string.
 */
package com.melsaria.utils;

import java.security.SecureRandom;

public class RandomStr {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	// n位随机字母数字（用作3DES的key/iv）
	public static String getRandomStr(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
