// Stand-in for the Alipay SDK's PayTask: a plain stand-in for the wallet, with only what PayService
// calls. It answers unpaid (6001, the user-cancelled status) unless a test sets the next status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String nextResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests: the status the next pay() answers, e.g. "9000"; it applies to one pay() only. */
	public static void setNextResultStatus(String status) {
		nextResultStatus = status;
	}

	/** Answers in the wallet's form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean showLoading) {
		String status = nextResultStatus;
		nextResultStatus = "6001";
		String memo = "6001".equals(status) ? "用户取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
