package com.melsaria.obj;

/**
 * Request 364/602: one page of a list (RecordCount = total from the count request).
 */
public class RQ_RecordList {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public void setPageNo(int pageNo) {
		PageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
}
