/*
 * Holds a record count as a public int starting at 0. It can be read and written directly or
 * through its accessors, with no check against negative values.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_RecordCount                                                                                         //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_RecordCount {
	
	public int RecordCount = 0;

	public int getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}

}
