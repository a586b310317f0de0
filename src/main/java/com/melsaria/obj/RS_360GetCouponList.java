/*
 * Describes one coupon entry in a list response. Identity, name, expiry and instructions are
 * strings, while the limit, issued, remaining, cost, par value and subclass are numbers. All
 * fields start as empty or zero, so a partly filled instance reads as blanks rather than nulls.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_360GetCouponList                                                                                    //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_360GetCouponList {
	
	private String CouponID = "";	
	private String Name = "";
	private String ExpirationDate = "";

	private String Instructions = "";
	
	private int LimitQuantity = 0;
	private int IssuedQuantity = 0;
	/**
	 * RemainingQuantity is stored on its own and never computed from LimitQuantity and
	 * IssuedQuantity. With a limit of 100 and 30 issued, it shows 70 only if the setter is given
	 * 70.
	 */
	private int RemainingQuantity = 0;
	private int Cost = 0;
	private double ParValue = 0.00;
	private int Subclass = 0;
		
	public String getCouponID() {
		return CouponID;
	}
	public void setCouponID(String couponID) {
		CouponID = couponID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getSubclass() {
		return Subclass;
	}
	public void setSubclass(int subclass) {
		Subclass = subclass;
	}
	public String getExpirationDate() {
		return ExpirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}
	
	public String getInstructions() {
		return Instructions;
	}
	public void setInstructions(String instructions) {
		Instructions = instructions;
	}
	public int getLimitQuantity() {
		return LimitQuantity;
	}
	public void setLimitQuantity(int limitQuantity) {
		LimitQuantity = limitQuantity;
	}
	public int getIssuedQuantity() {
		return IssuedQuantity;
	}
	public void setIssuedQuantity(int issuedQuantity) {
		IssuedQuantity = issuedQuantity;
	}
	public int getRemainingQuantity() {
		return RemainingQuantity;
	}
	public void setRemainingQuantity(int remainingQuantity) {
		RemainingQuantity = remainingQuantity;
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
	 * Takes a boxed Double and unboxes it into the primitive field, so a null argument throws
	 * NullPointerException here. getParValue returns the primitive double.
	 */
	public void setParValue(Double parValue) {
		ParValue = parValue;
	}	
	
}
