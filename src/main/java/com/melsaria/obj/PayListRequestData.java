package com.melsaria.obj;

/**
 * Request 351: one page of recharge records (RecordCount = total from the count request).
 */
public class PayListRequestData {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public PayListRequestData(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
