package com.melsaria.obj;

/**
 * Reply 508: one region and how many sellers it has.
 */
public class SellerAddressReponseData {
	private String RegionID;
	private String RegionName;
	private int SellerCount;

	public String getRegionID() {
		return RegionID;
	}

	public String getRegionName() {
		return RegionName;
	}

	public int getSellerCount() {
		return SellerCount;
	}
}
