/*
 * Request holder for a single seller ID given as a string. The only constructor takes the ID, so
 * every instance starts with the value passed in, which may be null.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////
//SellerDetailRequesData                                                                               //
///////////////////////////////////////////////////////////////////////////////////////////////////////
public class SellerDetailRequesData {

	private String SellerID;

	public SellerDetailRequesData(String _SellerID) {
		SellerID = _SellerID;

	}

	public String getSellerID() {
		return SellerID;
	}

	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}

}
