package com.melsaria.pay;

/**
 * Result string of the Alipay SDK's PayTask.pay, e.g.
 * resultStatus={9000};memo={...};result={...}. Only resultStatus is read
 * (9000 paid, 4000 failed, 6001 cancelled, 6002 network error).
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	/** Text between "key={" and the next "}", or null when the key is absent. */
	private static String getValue(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf('}', start);
		return end < 0 ? null : raw.substring(start, end);
	}
}
