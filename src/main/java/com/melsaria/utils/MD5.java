/*
 * Hashes a string's UTF-8 bytes with MD5, giving either the raw 16 bytes or 32 lowercase hex
 * characters.
 */
package com.melsaria.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	// 字符串(UTF-8)的16字节MD5摘要
	public static byte[] enmd5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// MD5摘要的32位小写十六进制
	public static String enmd5_toString(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : enmd5(s)) {
			// Masking gives 0..255, so each byte prints as exactly two hex digits, e.g. -1 as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
