/*
 * Holds a giver's numeric ID and an amount as a mutable pair. The constructor sets both, and each
 * getter or setter reads or replaces one field with no checks.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////
//PayRequestData                                                                                     //
///////////////////////////////////////////////////////////////////////////////////////////////////////
public class PayRequestData {
	private int GiverID;
	/**
	 * Stored as a binary double, so decimal amounts such as 0.1 are kept only approximately.
	 */
	private double Amount;
	
	public PayRequestData(int _GiverID, double _Amount){
		GiverID = _GiverID;
		Amount   = _Amount;
	}
	
	public int getGiverID() {
		return GiverID;
	}
	
	public void setGiverID(int giverID) {
		GiverID = giverID;
	}
	
	public double getAmount() {
		return Amount;
	}
	
	public void setAmount(double amount) {
		Amount = amount;
	}

}
