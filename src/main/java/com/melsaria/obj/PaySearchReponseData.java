/*
 * Carries one row of a payment search result: eight log and sale fields plus a description and a
 * location. All ten are set in one constructor call and then exposed through plain getters and
 * setters. It implements Serializable, so every field, each a String or an int, is written when an
 * instance is serialized.
 */
package com.melsaria.obj;

import java.io.Serializable;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//PaySearchReponseData                                                                                               //
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class PaySearchReponseData implements Serializable {
	/**
	 * Version stamp compared on deserialization; changing it makes instances serialized under the
	 * old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;	
	
	private int ReadingStatus;
	private String LogID;
	private int LogNo;
	private String OperationDate;
	private String OperationType;
	private int Points;
	private String SellerName;
	private String PlateNo;
	
	private String Description;
	private String Location;
	
	/**
	 * The arguments come in a different order from the field declarations, since ReadingStatus is
	 * eighth, after PlateNo. Callers must match this parameter list rather than the field layout.
	 */
	public PaySearchReponseData( String _LogID,
		    int _LogNo,
		    String _OperationDate,
		    String _OperationType,
		    int _Points,
		    String _SellerName,
		    String _PlateNo,
		    int _ReadingStatus,
		    
		    String _Description,
		    String _Location) {
		
		LogID          = _LogID;
		LogNo          = _LogNo;
		OperationDate  = _OperationDate;
		OperationType  = _OperationType;
		Points         = _Points;
		SellerName     = _SellerName;
		PlateNo        = _PlateNo;
		ReadingStatus  = _ReadingStatus;
		
		// The String fields have no defaults, so a null argument stays null until its setter is
		// called.
		Description = _Description;
		Location = _Location;
	}
	
	
	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public int getReadingStatus() {
		return ReadingStatus;
	}
	public void setReadingStatus(int readingStatus) {
		ReadingStatus = readingStatus;
	}
	public String getPlateNo() {
		return PlateNo;
	}
	public void setPlateNo(String plateNo) {
		PlateNo = plateNo;
	}
	public String getLogID() {
		return LogID;
	}
	public void setLogID(String logID) {
		LogID = logID;
	}
	public int getLogNo() {
		return LogNo;
	}
	public void setLogNo(int logNo) {
		LogNo = logNo;
	}
	public String getOperationDate() {
		return OperationDate;
	}
	public void setOperationDate(String operationDate) {
		OperationDate = operationDate;
	}
	public String getOperationType() {
		return OperationType;
	}
	public void setOperationType(String operationType) {
		OperationType = operationType;
	}
	public int getPoints() {
		return Points;
	}
	public void setPoints(int points) {
		Points = points;
	}
	public String getSellerName() {
		return SellerName;
	}
	public void setSellerName(String sellerName) {
		SellerName = sellerName;
	}
	

}
