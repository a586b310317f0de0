/*
 * Encodes without line breaks; decodes with DEFAULT flags, which throws IllegalArgumentException
 * on bad padding.
 */
package com.melsaria.utils;

import android.util.Base64;

/**
 * 标准Base64，不换行。
 */
public class UtilBase64 {

	public static String getenBASE64inCodec(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public static byte[] getdeBASE64inCodec(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
