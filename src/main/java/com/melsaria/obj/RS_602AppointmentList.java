/*
 * Describes one appointment in a list response. It holds a status description, handle and creation
 * times, an appointment ID and number, a plate number and a branch name, all as public strings
 * that start empty. Times are kept as text, not parsed, so their format is whatever the setter
 * receives. This class is not Serializable, unlike RS_603AppointmentInfo, which carries the same
 * seven fields.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_602AppointmentList                                                                                  //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_602AppointmentList {
	
	public String StatusDesc = "";
	public String HandleTime = "";
	public String CreationTime = "";
	/**
	 * AppointmentID and AppointmentNo are separate fields; neither is derived from the other.
	 */
	public String AppointmentID = "";
	public String AppointmentNo = "";
	public String PlateNo = "";
	public String BranchName = "";
		
	public String getPlateNo() {
		return PlateNo;
	}
	public void setPlateNo(String plateNo) {
		PlateNo = plateNo;
	}
	public String getAppointmentID() {
		return AppointmentID;
	}
	public void setAppointmentID(String appointmentID) {
		AppointmentID = appointmentID;
	}
	public String getAppointmentNo() {
		return AppointmentNo;
	}
	public void setAppointmentNo(String appointmentNo) {
		AppointmentNo = appointmentNo;
	}
	public String getHandleTime() {
		return HandleTime;
	}
	public void setHandleTime(String handleTime) {
		HandleTime = handleTime;
	}
	public String getCreationTime() {
		return CreationTime;
	}
	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}
	public String getStatusDesc() {
		return StatusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		StatusDesc = statusDesc;
	}
	public String getBranchName() {
		return BranchName;
	}
	public void setBranchName(String branchName) {
		BranchName = branchName;
	}
	
	

}
