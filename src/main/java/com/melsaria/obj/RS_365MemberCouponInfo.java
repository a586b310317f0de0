/*
 * Holds the detail view of one member coupon. It has the same identifiers, dates, status, cost and
 * par value as a list entry, plus category and subclass descriptions, a giver name, instructions
 * and a list of sellers. The class implements Serializable, and its seller elements are
 * Serializable too. An instance can therefore be serialized only if the List implementation
 * assigned to Sellers is itself serializable.
 */
package com.melsaria.obj;

import java.io.Serializable;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//RS_365MemberCouponInfo                                                                                 //
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class RS_365MemberCouponInfo implements Serializable {
	
	/**
	 * Version stamp checked when deserializing; changing it stops previously serialized instances
	 * from loading.
	 */
	private static final long serialVersionUID = 101L;
	
	private String MemberCouponID = "";	
	private String Name = "";
	private String ExpirationDate = "";
	private String PurchaseDate = "";
	private String ConsumptionDate= "";
	private int Status = 0;
	private String StatusDesc = "";
	private String CouponNo = "";
	private int Cost = 0;
	private double ParValue = 0.00;
	/**
	 * Unlike the string fields, Sellers has no initializer and stays null until setSellers is
	 * called, so callers iterating it must check for null first.
	 */
	private List<RS_365MemberCouponSeller> Sellers;
	
	private String CategoryDesc = "";
	private String SubclassDesc = "";
	private String GiverName = "";
	private String Instructions = "";
	
	/**
	 * Subclass and SubclassDesc are set independently; nothing here derives the description from
	 * the number.
	 */
	private int Subclass = 0;
	
	
	public List<RS_365MemberCouponSeller> getSellers() {
		return Sellers;
	}
	/**
	 * Keeps the caller's list reference rather than a copy. Later changes the caller makes to that
	 * list show through getSellers, which returns the same reference.
	 */
	public void setSellers(List<RS_365MemberCouponSeller> sellers) {
		Sellers = sellers;
	}
	
	
	public String getCategoryDesc() {
		return CategoryDesc;
	}
	public void setCategoryDesc(String categoryDesc) {
		CategoryDesc = categoryDesc;
	}
	
	public String getSubclassDesc() {
		return SubclassDesc;
	}
	public void setSubclassDesc(String subclassDesc) {
		SubclassDesc = subclassDesc;
	}
	
	public int getSubclass() {
		return Subclass;
	}
	public void setSubclass(int subclass) {
		Subclass = subclass;
	}
	public String getGiverName() {
		return GiverName;
	}
	public void setGiverName(String giverName) {
		GiverName = giverName;
	}
	public String getInstructions() {
		return Instructions;
	}
	public void setInstructions(String instructions) {
		Instructions = instructions;
	}
	public String getMemberCouponID() {
		return MemberCouponID;
	}
	public void setMemberCouponID(String memberCouponID) {
		MemberCouponID = memberCouponID;
	}
	public String getName() {
		return Name;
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
	 * A null Double argument throws NullPointerException when unboxed into the primitive field.
	 */
	public void setParValue(Double parValue) {
		ParValue = parValue;
	}	
	
}
