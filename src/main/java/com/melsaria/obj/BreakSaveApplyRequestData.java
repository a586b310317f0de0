package com.melsaria.obj;

/**
 * Request 312: apply for breakdown rescue, paid with points.
 */
public class BreakSaveApplyRequestData {
	private String PhoneNumber;
	private String Description;
	private String Location;
	private double Longitude;
	private double Latitude;
	private String OrderDate;
	private int Points;
	private int GiverID;

	public BreakSaveApplyRequestData(String phoneNumber, String description, String location, double longitude, double latitude, String orderDate, int points, int giverID) {
		PhoneNumber = phoneNumber;
		Description = description;
		Location = location;
		Longitude = longitude;
		Latitude = latitude;
		OrderDate = orderDate;
		Points = points;
		GiverID = giverID;
	}
}
