package com.melsaria.obj;

/**
 * Reply 505: exchange point detail (coordinates are bd09ll).
 */
public class MoneyChangeDetailReponseData {
	private String StationName;
	private String Address;
	private String Tel;
	private String ComplaintPhone;
	private String TravelRoute;
	private String WorkingHours;
	private Double Latitude;
	private Double Longitude;

	public String getStationName() {
		return StationName;
	}

	public String getAddress() {
		return Address;
	}

	public String getTel() {
		return Tel;
	}

	public String getComplaintPhone() {
		return ComplaintPhone;
	}

	public String getTravelRoute() {
		return TravelRoute;
	}

	public String getWorkingHours() {
		return WorkingHours;
	}

	public Double getLatitude() {
		return Latitude;
	}

	public Double getLongitude() {
		return Longitude;
	}
}
