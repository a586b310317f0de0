/*
 * Describes one branch in a list response by ID, name and area name, all public strings that start
 * empty. The branch ID is a String, the same type as the BranchID sent in
 * RQ_600InsuranceAppointment.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_604BranchList                                                                                       //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_604BranchList {
	
	public String BranchID = "";
	public String BranchName = "";
	public String AreaName = "";
	
	
	public String getBranchName() {
		return BranchName;
	}
	public void setBranchName(String branchName) {
		BranchName = branchName;
	}
	public String getBranchID() {
		return BranchID;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	
}
