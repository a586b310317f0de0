package com.melsaria.backend;

/**
 * Stands in for one row of the web service's points log (304/305 consumption records, 331/332
 * top-up history, 352/353 sign-in records): every points gain or spend writes one.
 */
public final class PointLog {
	public String logNo;
	/** "yyyy-MM-dd HH:mm:ss.000" (the app cuts the last four characters off). */
	public String operationDate;
	public String operationType;
	/** Gained points are positive, spent points negative. */
	public int points;
	public int giverId;
	public String giverName = "";
	public String sellerName = "";
	public String location = "";
	public String description = "";
	public String plateNo = "";

	/** The number of the row ("L00000012" → 12); the app reads LogNo as an int. */
	public int number() {
		return Integer.parseInt(logNo.substring(1));
	}
}
