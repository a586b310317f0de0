package com.melsaria.obj;

/**
 * Request 103: one page of news (RecordCount = total from the count request).
 */
public class NewsRequestData {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public NewsRequestData(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
