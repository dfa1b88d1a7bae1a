/*
 * Takes the wallet's raw result, splits it on ";" and assigns each part by its leading key. Parts
 * with other keys are dropped, and a null input leaves all three values null.
 */
package com.snail.pay.sdk.core.alipay;

/**
 * The wallet's result text, "resultStatus={9000};memo={...};result={...}", split into its three
 * values. A missing part stays null.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (null == rawResult)
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, since "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus"))
				resultStatus = getValue(part, "resultStatus");
			else if (part.startsWith("result"))
				result = getValue(part, "result");
			else if (part.startsWith("memo"))
				memo = getValue(part, "memo");
		}
	}

	// "key={value}" gives value.
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The value runs from just after the prefix to the last "}", so "resultStatus={9000}"
		// gives 9000 and "memo={}" gives an empty string.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
