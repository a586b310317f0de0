/*
 * Serializable holder for one seller's name and the element type of the seller list in
 * RS_365MemberCouponInfo. The name starts empty and is read or replaced through its accessors.
 */
package com.melsaria.obj;

import java.io.Serializable;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_365MemberCouponSeller                                                                               //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_365MemberCouponSeller implements Serializable {
	
	private static final long serialVersionUID = 8898369530947859792L;
	
	private String SellerName = "";

	public String getSellerName() {
		return SellerName;
	}

	public void setSellerName(String sellerName) {
		SellerName = sellerName;
	}
	

}
