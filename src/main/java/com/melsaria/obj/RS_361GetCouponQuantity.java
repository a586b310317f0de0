/*
 * Response holder for a coupon's remaining quantity as an int. It starts at 0, so an unset
 * response reads as none remaining, and the setter accepts any int, negatives included.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_361GetCouponQuantity                                                                                //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_361GetCouponQuantity {
	
	private int RemainingQuantity = 0;

	public int getRemainingQuantity() {
		return RemainingQuantity;
	}

	public void setRemainingQuantity(int remainingQuantity) {
		RemainingQuantity = remainingQuantity;
	}
	
	

}
