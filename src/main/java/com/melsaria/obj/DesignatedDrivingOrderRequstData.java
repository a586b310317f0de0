package com.melsaria.obj;

/**
 * Request 308: book a designated driver, paid with points.
 */
public class DesignatedDrivingOrderRequstData {
	private String PhoneNumber;
	private String Location;
	private double Longitude;
	private double Latitude;
	private String OrderDate;
	private int Points;
	private int GiverID;

	public DesignatedDrivingOrderRequstData(String phoneNumber, String location, double longitude, double latitude, String orderDate, int points, int giverID) {
		PhoneNumber = phoneNumber;
		Location = location;
		Longitude = longitude;
		Latitude = latitude;
		OrderDate = orderDate;
		Points = points;
		GiverID = giverID;
	}
}
