/*
 * Describes one coupon owned by a member in a list response. It holds the coupon's identifiers and
 * name, its expiry, purchase and consumption dates as text, a numeric status with its description,
 * and cost, par value and subclass. Every field starts as an empty string or zero.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_364MemberCouponList                                                                                 //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_364MemberCouponList {
		
		private String MemberCouponID = "";	
		private String Name = "";
		private String ExpirationDate = "";
		private String PurchaseDate = "";
		private String ConsumptionDate= "";
		/**
		 * Status and StatusDesc are stored separately, and neither setter updates the other, so
		 * changing one leaves the other as it was.
		 */
		private int Status = 0;
		private String StatusDesc = "";
		private String CouponNo = "";
		private int Cost = 0;
		private double ParValue = 0.00;		
		private int Subclass = 0;
		
		public String getMemberCouponID() {
			return MemberCouponID;
		}
		public void setMemberCouponID(String memberCouponID) {
			MemberCouponID = memberCouponID;
		}
		public String getName() {
			return Name;
		}
		
		public int getSubclass() {
			return Subclass;
		}
		public void setSubclass(int subclass) {
			Subclass = subclass;
		}
		
		public void setName(String name) {
			Name = name;
		}
		public String getStatusDesc() {
			return StatusDesc;
		}
		public void setStatusDesc(String statusDesc) {
			StatusDesc = statusDesc;
		}
		public String getCouponNo() {
			return CouponNo;
		}
		/**
		 * Replaces CouponNo, which otherwise stays the empty string it starts as.
		 */
		public void seCouponNo(String couponNo) {
			CouponNo = couponNo;
		}
		public String getPurchaseDate() {
			return PurchaseDate;
		}
		public void setPurchaseDate(String purchaseDate) {
			PurchaseDate = purchaseDate;
		}
		public String getConsumptionDate() {
			return ConsumptionDate;
		}
		public void setConsumptionDate(String consumptionDate) {
			ConsumptionDate = consumptionDate;
		}
		public String getExpirationDate() {
			return ExpirationDate;
		}
		public void setExpirationDate(String expirationDate) {
			ExpirationDate = expirationDate;
		}
		public int getStatus() {
			return Status;
		}
		public void setStatus(int status) {
			Status = status;
		}
		public int getCost() {
			return Cost;
		}
		public void setCost(int cost) {
			Cost = cost;
		}
		public double getParValue() {
			return ParValue;
		}
		
		/**
		 * Unboxes the Double argument into the primitive field, so a null argument throws
		 * NullPointerException.
		 */
		public void setParValue(Double parValue) {
			ParValue = parValue;
		}	
		
	}
