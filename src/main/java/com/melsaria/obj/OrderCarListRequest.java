package com.melsaria.obj;

/**
 * Request 347: one page of inspection appointments (RecordCount = total from the count request).
 */
public class OrderCarListRequest {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public OrderCarListRequest(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
