package com.melsaria.obj;

/**
 * Request 302: change the password (both Base64(MD5)).
 */
public class ModifyPassRequestData {
	private String OldPassword;
	private String NewPassword;

	public ModifyPassRequestData(String oldPassword, String newPassword) {
		OldPassword = oldPassword;
		NewPassword = newPassword;
	}
}
