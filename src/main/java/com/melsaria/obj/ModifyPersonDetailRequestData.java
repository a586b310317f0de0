package com.melsaria.obj;

/**
 * Request 301: change member details; empty strings leave a value unchanged.
 * HeadPortrait = Base64 image, HeadPortraitExtension = its type ("png").
 */
public class ModifyPersonDetailRequestData {
	private String PhoneNumber;
	private String No;
	private String Name;
	private String EMail;
	private String HeadPortrait;
	private String HeadPortraitExtension;

	public ModifyPersonDetailRequestData(String phoneNumber, String no, String name, String eMail, String headPortrait, String headPortraitExtension) {
		PhoneNumber = phoneNumber;
		No = no;
		Name = name;
		EMail = eMail;
		HeadPortrait = headPortrait;
		HeadPortraitExtension = headPortraitExtension;
	}
}
