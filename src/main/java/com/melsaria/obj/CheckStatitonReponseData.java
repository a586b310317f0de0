package com.melsaria.obj;

/**
 * Reply 341: one inspection station. The 3-arg constructor builds the "choose a station" row.
 */
public class CheckStatitonReponseData {
	private String StationID;
	private String StationName;
	private String Address;

	public CheckStatitonReponseData() {
	}

	public CheckStatitonReponseData(String stationID, String stationName, String address) {
		StationID = stationID;
		StationName = stationName;
		Address = address;
	}

	public String getStationID() {
		return StationID;
	}

	public String getStationName() {
		return StationName;
	}
}
