/*
 * Requests a verification code by pairing a phone number with an integer code type. Both values
 * are taken as given, and this class defines no allowed values for the type.
 */
package com.melsaria.obj;

public class GetCodeRequestData {
    private String PhoneNumber;
    private int VerificationCodeType;

    public GetCodeRequestData(String phoneNumber, int verificationCodeType) {
        PhoneNumber = phoneNumber;
        VerificationCodeType = verificationCodeType;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public int getVerificationCodeType() {
        return VerificationCodeType;
    }

    public void setVerificationCodeType(int verificationCodeType) {
        VerificationCodeType = verificationCodeType;
    }
}
