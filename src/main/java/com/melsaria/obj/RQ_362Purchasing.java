/*
 * Carries the coupon ID for a purchase request. The ID defaults to an empty string rather than
 * null, and the setter stores whatever it receives, including null.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RQ_362Purchasing                                                                                       //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RQ_362Purchasing {
	
	private String CouponID = "";
	
	public String getCouponID() {
		return CouponID;
	}
	
	public void setCouponID(String couponID) {
		CouponID = couponID;
	}
	
}
