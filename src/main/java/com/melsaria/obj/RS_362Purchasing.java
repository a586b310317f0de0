/*
 * Purchase response carrying a coupon number and a purchase date as strings. Both fields are
 * public and start empty, so they can be assigned directly or through the setters. The date is
 * kept as text and never parsed.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_362Purchasing                                                                                       //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_362Purchasing {

		public String CouponNo = "";
		public String PurchaseDate = "";
		
		public String getCouponNo() {
			return CouponNo;
		}
		public void setCouponNo(String couponNo) {
			CouponNo = couponNo;
		}
		public String getPurchaseDate() {
			return PurchaseDate;
		}
		public void setPurchaseDate(String purchaseDate) {
			PurchaseDate = purchaseDate;
		}
	
}
