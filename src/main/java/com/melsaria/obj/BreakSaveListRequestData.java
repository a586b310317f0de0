package com.melsaria.obj;

/**
 * Request 314: one page of rescue orders (RecordCount = total from the count request).
 */
public class BreakSaveListRequestData {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public BreakSaveListRequestData(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
