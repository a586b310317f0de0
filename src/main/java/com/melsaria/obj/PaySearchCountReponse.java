/*
 * Wraps one record count as an int that the constructor sets. The accessors read or replace it
 * with no range check, so a negative value passes through unchanged.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////
//PaySearchCountReponse                                                                  //
///////////////////////////////////////////////////////////////////////////////////////////
public class PaySearchCountReponse {
	private int RecordCount;
	
	public PaySearchCountReponse( int _RecordCount ){
		
		RecordCount = _RecordCount;
	}

	public int getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}

}
