/*
 * Read-only holder for one seller row of a service list. SellerReponseData extends it and reuses
 * these fields and getters for the sellers of a region.
 */
package com.melsaria.obj;

/**
 * Reply 401: one seller of a service (Picture = image URL).
 */
public class SellerListReponseData {
	private String SellerID;
	private String SellerName;
	private String Address;
	private String Tel;
	private String Picture;

	public String getSellerID() {
		return SellerID;
	}

	public String getSellerName() {
		return SellerName;
	}

	public String getAddress() {
		return Address;
	}

	public String getTel() {
		return Tel;
	}

	public String getPicture() {
		return Picture;
	}
}
