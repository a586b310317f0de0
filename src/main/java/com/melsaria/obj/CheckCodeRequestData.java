package com.melsaria.obj;

/**
 * Request 11: check the SMS code sent to a phone.
 */
public class CheckCodeRequestData {
	private String PhoneNumber;
	private String VerificationCode;

	public CheckCodeRequestData(String phoneNumber, String verificationCode) {
		PhoneNumber = phoneNumber;
		VerificationCode = verificationCode;
	}
}
