/*
 * Request holder for a single coupon ID. The field starts as an empty string, so a fresh request
 * never returns null unless setCouponID is given null.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RQ_361GetCouponQuantity                                                                                //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RQ_361GetCouponQuantity {
	
	private String CouponID = "";
	

	public String getCouponID() {
		return CouponID;
	}
	
	public void setCouponID(String couponID) {
		CouponID = couponID;
	}
	
}
