// Stand-in for the QQ wallet SDK (and mobile QQ behind it): a plain stand-in with only what
// PayService calls. QQ counts as not installed unless a test sets its version. startQQPay keeps
// the token (getLastTokenId); the wallet's return is TencentPayActivity, which a test starts
// with the wallet's result URI.
package com.tenpay.paybyqq;

import android.content.Context;

public class Tenpay {

	private static String qqVersion;
	private static String lastTokenId;

	/** For tests: the installed mobile QQ version, e.g. "6.0"; null means not installed. */
	public static void setMobileQQVersion(String version) {
		qqVersion = version;
	}

	/** For tests: the token of the last startQQPay, or null. */
	public static String getLastTokenId() {
		return lastTokenId;
	}

	public static boolean checkMobileQQ(Context context) {
		return qqVersion != null;
	}

	public static String getMobileQQVersion(Context context) {
		return qqVersion;
	}

	public static void startQQPay(Context context, String tokenId) {
		lastTokenId = tokenId;
	}
}
