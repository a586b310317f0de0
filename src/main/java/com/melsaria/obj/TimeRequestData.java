/*
 * Holds a station id and an appointment date, both as plain strings. The date is never parsed
 * here, so its format is up to the caller.
 */
package com.melsaria.obj;

public class TimeRequestData {
	private String StationID;
	private String AppointmentDate;
	public TimeRequestData(String stationID, String appointmentDate) {
		super();
		StationID = stationID;
		AppointmentDate = appointmentDate;
	}
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public String getAppointmentDate() {
		return AppointmentDate;
	}
	public void setAppointmentDate(String appointmentDate) {
		AppointmentDate = appointmentDate;
	}
	
}
