/*
 * Hashes a string's UTF-8 bytes with SHA-256 into 32 raw bytes; the login AuthCode in
 * AccountRulesTest is built from it.
 */
package com.melsaria.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha {

	public Sha() {
	}

	// 字符串(UTF-8)的SHA-256摘要
	public static byte[] sha256TobyteArray(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
