// Stand-in for the UnionPay wallet's pay activity: a plain stand-in that finishes at once with
// the "pay_result" extra, "cancel" (unpaid) unless a test sets the next result.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static volatile String nextPayResult = "cancel";

	/** For tests: the pay_result the next PayActivity answers ("success", "fail", "cancel"). */
	public static void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", nextPayResult);
		nextPayResult = "cancel";
		setResult(RESULT_OK, data);
		finish();
	}
}
