/*
 * SimpleDateFormat is lenient by default, so an out-of-range day like 2020-02-30 rolls over to 1
 * March instead of returning null.
 */
package com.melsaria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

	// "yyyy-MM-dd" 转日期，格式不对返回null
	public static java.util.Date strToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
