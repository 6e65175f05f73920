// Stand-in for the Alipay SDK's PayTask: no payment service here, so every order comes back unpaid (4000) unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	// 只供测试使用
	public static void setPaid(boolean p) {
		paid = p;
	}

	/**
	 * Returns at once. Alipay's own pay blocks until the user finishes paying.
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
