package com.melsaria.bean;

/**
 * One vehicle of the member in the login reply (LoadResponseData.Vehicles); the field names are
 * the JSON keys.
 */
public class Vehicles {
	private String PlateNo;
	private String VIN;

	public String getPlateNo() {
		return PlateNo;
	}

	public String getVIN() {
		return VIN;
	}
}
