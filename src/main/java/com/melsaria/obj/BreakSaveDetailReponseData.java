package com.melsaria.obj;

import java.io.Serializable;

/**
 * Reply 315: breakdown-rescue order detail; passed on to the detail screen in a Bundle.
 */
public class BreakSaveDetailReponseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String OrderNo;
	private String OrderDate;
	private String ReadTagDate;
	private String Description;
	private String Location;
	private String PhoneNumber;
	private int Points;
	private String GiverName;
	private String Status;

	public String getOrderNo() {
		return OrderNo;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public String getReadTagDate() {
		return ReadTagDate;
	}

	public String getDescription() {
		return Description;
	}

	public String getLocation() {
		return Location;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public int getPoints() {
		return Points;
	}

	public String getGiverName() {
		return GiverName;
	}

	public String getStatus() {
		return Status;
	}
}
