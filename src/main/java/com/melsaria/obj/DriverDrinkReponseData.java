package com.melsaria.obj;

/**
 * Reply 310: one designated-driving order in the history list.
 */
public class DriverDrinkReponseData {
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
