/*
 * Holds the detail of one appointment: the seven fields of RS_602AppointmentList plus a numeric
 * status, a name and a mobile. Every field is public and starts as empty or zero, so direct
 * assignment and the setters behave the same. The class implements Serializable so that instances
 * can be written whole.
 */
package com.melsaria.obj;

import java.io.Serializable;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_603AppointmentInfo                                                                                  //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_603AppointmentInfo implements Serializable{
	
	/**
	 * Version stamp compared during deserialization; altering it makes data serialized under the
	 * old value unreadable by this class.
	 */
	private static final long serialVersionUID = 102L;
	
	public String StatusDesc = "";
	public String HandleTime = "";
	public String CreationTime = "";
	public String AppointmentID = "";
	public String AppointmentNo = "";
	public String PlateNo = "";
	public String BranchName = "";
	
	/**
	 * Status holds the number and StatusDesc the text. They are set separately, and nothing here
	 * keeps them in step.
	 */
	public int Status = 0;
	public String Name = "";
	public String Mobile = "";

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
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
