// Stand-in for the UnionPay SDK's launcher: a plain stand-in with only what PayService calls.
// It starts the given wallet activity (PayActivity) for result with the SDK's request code,
// passing the order's tn in the "tn" extra and the mode in "mode".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.snail.pay.sdk.SnailPay;

public class UPPayAssistEx {

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, SnailPay.UPMP_REQUEST_CODE);
	}
}
