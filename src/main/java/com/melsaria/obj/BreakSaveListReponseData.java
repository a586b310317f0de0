package com.melsaria.obj;

/**
 * Reply 314: one breakdown-rescue order in the history list.
 */
public class BreakSaveListReponseData {
	private String OrderID;
	private String OrderNo;
	private String OrderDate;
	private String Location;

	public String getOrderID() {
		return OrderID;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public String getLocation() {
		return Location;
	}
}
