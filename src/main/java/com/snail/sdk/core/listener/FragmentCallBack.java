/*
 * Lets a fragment set its host's title and register a payment-finished listener.
 */
package com.snail.sdk.core.listener;

public interface FragmentCallBack {
	public void setMyTitle(String title);
	public void setPayFinshListener(OnPlatformPayFinshListener l);
}
