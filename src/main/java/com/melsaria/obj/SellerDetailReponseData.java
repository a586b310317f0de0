/*
 * Read-only holder for one seller's detail reply. It has no constructor or setters, so whatever
 * fills it must set the fields by name, and each getter returns its field unchanged.
 */
package com.melsaria.obj;

/**
 * Reply 503: seller detail (Description is HTML, coordinates are bd09ll).
 */
public class SellerDetailReponseData {
	private String SellerName;
	private String Description;
	private String Address;
	private String Tel;
	private String ComplaintPhone;
	private String TravelRoute;
	private String WorkingHours;
	/**
	 * A boxed Double, so a missing coordinate stays null rather than 0, and unboxing it without a
	 * check throws.
	 */
	private Double Latitude;
	private Double Longitude;

	public String getSellerName() {
		return SellerName;
	}

	public String getDescription() {
		return Description;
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
