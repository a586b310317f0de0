package com.melsaria.obj;

/**
 * Request 330: reset the password of the account bound to a phone (Password = Base64(MD5)).
 */
public class ForgetRequestData {
	private String PhoneNumber;
	private String Password;

	public ForgetRequestData(String phoneNumber, String password) {
		PhoneNumber = phoneNumber;
		Password = password;
	}
}
