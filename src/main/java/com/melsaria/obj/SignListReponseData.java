/*
 * Holds one record of five values: a log number, an operation date kept as a string, a points
 * count, a giver name and a reading status int. Each value has a getter and a setter, and the
 * constructor sets all five at once. No method checks or changes the values it is given.
 */
package com.melsaria.obj;

public class SignListReponseData {
	private int LogNo;
	private String OperationDate;
	private int Points;
	private String GiverName;
	private int ReadingStatus;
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
	public int getPoints() {
		return Points;
	}
	public void setPoints(int points) {
		Points = points;
	}
	public String getGiverName() {
		return GiverName;
	}
	public void setGiverName(String giverName) {
		GiverName = giverName;
	}
	public int getReadingStatus() {
		return ReadingStatus;
	}
	public void setReadingStatus(int readingStatus) {
		ReadingStatus = readingStatus;
	}
	
	/**
	 * The arguments come in field order, so passing a value in the wrong slot swaps two values of
	 * the same type with no error, for example points and reading status.
	 */
	public SignListReponseData(int logNo, String operationDate, int points,
			String giverName, int readingStatus) {
		super();
		LogNo = logNo;
		OperationDate = operationDate;
		Points = points;
		GiverName = giverName;
		ReadingStatus = readingStatus;
	}
	
}
