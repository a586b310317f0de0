/*
 * Request holder naming one member coupon by ID. The ID starts empty, so getMemberCouponID returns
 * "" until it is set, and setMemberCouponID replaces it with no validation.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RQ_365MemberCouponInfo                                                                                 //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RQ_365MemberCouponInfo {
	
	private String MemberCouponID = "";

	public String getMemberCouponID() {
		return MemberCouponID;
	}

	public void setMemberCouponID(String memberCouponID) {
		MemberCouponID = memberCouponID;
	}

	
	

}
