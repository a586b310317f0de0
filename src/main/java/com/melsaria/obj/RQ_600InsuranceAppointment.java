/*
 * Collects the fields of an insurance appointment request: a name, mobile, branch ID and plate
 * number, plus two photos, each paired with an extension string. Every field is public and starts
 * as an empty string. Setting a field directly or through its setter therefore has the same
 * effect.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RQ_600InsuranceAppointment                                                                             //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RQ_600InsuranceAppointment {
	
	public String Name = "";
	public String Mobile = "";
	public String BranchID = "";
	public String PlateNo = "";
	
	/**
	 * Photo content and its extension are stored as separate strings, and nothing here ties one to
	 * the other, so setting one leaves the other unchanged.
	 */
	public String DrivingLicensePhoto = "";
	public String DrivingLicensePhotoExtension = "";
	public String IDCardPhoto = "";
	public String IDCardPhotoExtension = "";
			
	
	
	public String getIDCardPhoto() {
		return IDCardPhoto;
	}
	public void setIDCardPhoto(String iDCardPhoto) {
		IDCardPhoto = iDCardPhoto;
	}
	public String getIDCardPhotoExtension() {
		return IDCardPhotoExtension;
	}
	public void setIDCardPhotoExtension(String iDCardPhotoExtension) {
		IDCardPhotoExtension = iDCardPhotoExtension;
	}
	public String getDrivingLicensePhoto() {
		return DrivingLicensePhoto;
	}
	public void setDrivingLicensePhoto(String drivingLicensePhoto) {
		DrivingLicensePhoto = drivingLicensePhoto;
	}
	public String getDrivingLicensePhotoExtension() {
		return DrivingLicensePhotoExtension;
	}
	public void setDrivingLicensePhotoExtension(String drivingLicensePhotoExtension) {
		DrivingLicensePhotoExtension = drivingLicensePhotoExtension;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getBranchID() {
		return BranchID;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	public String getPlateNo() {
		return PlateNo;
	}
	public void setPlateNo(String plateNo) {
		PlateNo = plateNo;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
}
