/*
 * Makes a new SimpleDateFormat on each call, since instances are not thread-safe, and Locale.US
 * keeps the digits ASCII.
 */
package com.melsaria.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

	// 当前时间，格式yyyy-MM-dd HH:mm:ss
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
	}
}
