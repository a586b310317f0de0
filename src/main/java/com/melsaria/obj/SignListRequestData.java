package com.melsaria.obj;

/**
 * Request 353: one page of sign records (RecordCount = total from the count request).
 */
public class SignListRequestData {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public SignListRequestData(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
