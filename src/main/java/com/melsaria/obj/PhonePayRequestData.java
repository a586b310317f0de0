/*
 * Bundles a phone number, amount, point count, giver ID and verification code for a phone payment
 * request. The single constructor requires all five values, and each accessor reads or replaces
 * one field without validation.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////
//PhonePayRequestData                                                                               //
///////////////////////////////////////////////////////////////////////////////////////////////////////
public class PhonePayRequestData {
	private String PhoneNumber;
	private double Amount;
	private int Points;
	private int GiverID;
	private String VerificationCode;
	
			
	/**
	 * The fifth parameter, spelled _VerifiCationCode, fills VerificationCode. Amount and Points
	 * are stored independently, and nothing here derives one from the other.
	 */
	public PhonePayRequestData(String _PhoneNumber, double _Amount,
			                   int _Points, int _GiverID,
			                   String _VerifiCationCode) {
		PhoneNumber = _PhoneNumber;
		Amount = _Amount;
		Points = _Points;
		GiverID = _GiverID;
		VerificationCode = _VerifiCationCode;
	}
	
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public double getAmount() {
		return Amount;
	}
	public void setAmount(double amount) {
		Amount = amount;
	}
	public int getPoints() {
		return Points;
	}
	public void setPoints(int points) {
		Points = points;
	}
	public int getGiverID() {
		return GiverID;
	}
	public void setGiverID(int giverID) {
		GiverID = giverID;
	}
	public String getVerificationCode() {
		return VerificationCode;
	}
	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

}
