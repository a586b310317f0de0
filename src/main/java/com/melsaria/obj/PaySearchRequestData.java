package com.melsaria.obj;

/**
 * Request 305/332: one page of point logs (RecordCount = total from the count request).
 */
public class PaySearchRequestData {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public PaySearchRequestData(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
