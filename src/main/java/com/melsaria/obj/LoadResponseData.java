/*
 * Holds a member's session data: session ID, exponent and modulus strings, member name and grade,
 * contact and personal details, a vehicle list and an integer status. The only constructor takes
 * all fourteen values, so an instance cannot be created empty. Each field also has a getter and a
 * setter.
 */
package com.melsaria.obj;

import com.melsaria.bean.Vehicles;

import java.util.List;

public class LoadResponseData {
	private String SessionID;
	private String Exponent;
	private String Modulus;
	private String MemberName;
	private String MemberGrade;
	private String PhoneNumber;
	/**
	 * Kept as an int rather than a boolean, so any integer value is accepted.
	 */
	private int PICCMember;
	private String IDCard;
	private String Gender;
	private String BirthDate;
	private String EMail;
	private String HeadPortrait;
	/**
	 * The field has the same name as its element type. In a type position the name resolves to the
	 * Vehicles class, and in an expression it resolves to this field.
	 */
	private List<Vehicles> Vehicles;
	private int Status;
	
	
	
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}

	public String getEMail() {
		return EMail;
	}

	public void setEMail(String eMail) {
		EMail = eMail;
	}

	public String getHeadPortrait() {
		return HeadPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}

	public List<Vehicles> getVehicles() {
		return Vehicles;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getVehicles.
	 */
	public void setVehicles(List<Vehicles> vehicles) {
		Vehicles = vehicles;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public int getPICCMember() {
		return PICCMember;
	}

	public void setPICCMember(int pICCMember) {
		PICCMember = pICCMember;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public String getExponent() {
		return Exponent;
	}

	public void setExponent(String exponent) {
		Exponent = exponent;
	}

	public String getModulus() {
		return Modulus;
	}

	public void setModulus(String modulus) {
		Modulus = modulus;
	}

	public String getMemberName() {
		return MemberName;
	}

	public void setMemberName(String memberName) {
		MemberName = memberName;
	}

	public String getMemberGrade() {
		return MemberGrade;
	}

	public void setMemberGrade(String memberGrade) {
		MemberGrade = memberGrade;
	}

	public LoadResponseData(String sessionID, String exponent, String modulus,
			String memberName, String memberGrade, String phoneNumber,
			int pICCMember, String iDCard, String gender, String birthDate,
			String eMail, String headPortrait, List<Vehicles> vehicles,
			int status) {
		super();
		SessionID = sessionID;
		Exponent = exponent;
		Modulus = modulus;
		MemberName = memberName;
		MemberGrade = memberGrade;
		PhoneNumber = phoneNumber;
		PICCMember = pICCMember;
		IDCard = iDCard;
		Gender = gender;
		BirthDate = birthDate;
		EMail = eMail;
		HeadPortrait = headPortrait;
		// Same rule as the setter: the list is kept as passed, and null is accepted.
		Vehicles = vehicles;
		Status = status;
	}
	
	
	
	
	
}
