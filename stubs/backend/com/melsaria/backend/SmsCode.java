package com.melsaria.backend;

/**
 * Stands in for the SMS verification code the web service texts to a phone (type 5). There is no
 * SMS gateway: the code is logged and read by tests through CwtServer.lastCode.
 */
public final class SmsCode {
	public final String phone;
	public final String code;
	/** VerificationCodeType: 0 insurance, 1 register, 2 forgotten password. */
	public final int type;
	public final long expiresAt;
	/** When request 11 accepted it; 0 while unchecked. */
	public long verifiedAt;

	SmsCode(String phone, String code, int type, long expiresAt) {
		this.phone = phone;
		this.code = code;
		this.type = type;
		this.expiresAt = expiresAt;
	}
}
