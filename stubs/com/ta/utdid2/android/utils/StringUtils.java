// Stand-in for the string helper that ships with the Alipay SDK; only what PayService calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
