package com.melsaria.obj;

/**
 * Request 349: result of the Alipay payment of a recharge order (1 = paid, 2 = failed).
 */
public class SaveStuatusRequestData {
	private String OrderNo;
	private int Status;

	public SaveStuatusRequestData(String orderNo, int status) {
		OrderNo = orderNo;
		Status = status;
	}
}
