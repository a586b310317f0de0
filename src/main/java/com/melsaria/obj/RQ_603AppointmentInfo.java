/*
 * Request holder for one appointment ID, which starts as an empty string and is read or replaced
 * through its getter and setter with no checks.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RQ_603AppointmentInfo                                                                                  //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RQ_603AppointmentInfo {
	
	private String AppointmentID = "";

	public String getAppointmentID() {
		return AppointmentID;
	}

	public void setAppointmentID(String appointmentID) {
		AppointmentID = appointmentID;
	}
	
}
