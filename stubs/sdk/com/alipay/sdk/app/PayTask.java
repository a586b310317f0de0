// Stand-in for the Alipay SDK's PayTask (billing). There is no payment service, so every
// payment answers unpaid with status 6001 (user cancelled); only a test may make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** Result string: resultStatus={code};memo={text};result={text}. */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={no payment service: not paid};result={}";
	}

	/** For tests only: makes pay() answer paid (true) or unpaid (false, the default). */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}
}
