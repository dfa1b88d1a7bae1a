/*
 * Receives a payment outcome: success with a code and message, or failure with a message.
 */
package com.snail.sdk.core.listener;

public interface OnPlatformPayFinshListener {
	public void onPaySuccess(int code, String msg);
	public void onPayFailed(String msg);
	
}
