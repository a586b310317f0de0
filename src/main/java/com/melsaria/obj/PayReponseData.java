package com.melsaria.obj;

/**
 * Reply 348: the new recharge order and the signed Alipay order string for PayTask.pay.
 */
public class PayReponseData {
	private String OrderNo;
	private String Content;

	public String getOrderNo() {
		return OrderNo;
	}

	public String getContent() {
		return Content;
	}
}
