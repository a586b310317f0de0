/*
 * Wraps one seller id string, given at construction and then readable and replaceable through its
 * getter and setter.
 */
package com.melsaria.obj;

public class SpecialOfferRequestData {

	private String SellerID;

	public String getSellerID() {
		return SellerID;
	}

	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}

	public SpecialOfferRequestData(String sellerID) {
		super();
		SellerID = sellerID;
	}
}
