/*
 * Holds one seller name as a string. The name starts empty, so an unset instance reads as ""
 * rather than null, and the setter replaces it without checks.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_365CouponSellers                                                                                    //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_365CouponSellers {
	
	private String SellerName = "";

	public String getSellerName() {
		return SellerName;
	}

	public void setSellerName(String sellerName) {
		SellerName = sellerName;
	}
	

}
