/*
 * Wraps a record count as a private int that the sole constructor sets and setRecordCount can
 * replace. Unlike RS_RecordCount, the field is not public, so access goes through the accessors.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////
//SignCountData                                                                                     //
///////////////////////////////////////////////////////////////////////////////////////////////////////
public class SignCountData {
	private int RecordCount;

	public int getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
	
	public SignCountData(int _RecordCount){
		RecordCount = _RecordCount;
	}
	


}
