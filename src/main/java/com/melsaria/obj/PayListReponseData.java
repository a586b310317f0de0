package com.melsaria.obj;

/**
 * Reply 351: one recharge record (Status is a text, Amount in whole yuan).
 */
public class PayListReponseData {
	private String OrderNo;
	private String Status;
	private int Amount;
	private String OrderDate;
	private int Points;

	public String getOrderNo() {
		return OrderNo;
	}

	public String getStatus() {
		return Status;
	}

	public int getAmount() {
		return Amount;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public int getPoints() {
		return Points;
	}
}
