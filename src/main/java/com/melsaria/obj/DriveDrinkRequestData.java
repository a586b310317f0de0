package com.melsaria.obj;

/**
 * Request 310: one page of designated-driving orders (RecordCount = total from the count request).
 */
public class DriveDrinkRequestData {
	private int PageNo;
	private int PageSize;
	private int RecordCount;

	public DriveDrinkRequestData(int pageNo, int pageSize, int recordCount) {
		PageNo = pageNo;
		PageSize = pageSize;
		RecordCount = recordCount;
	}
}
