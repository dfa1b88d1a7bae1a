/*
 * Extends the amount-based order with device details (MAC address, IMEI and app version) read
 * through SnailPayUtil from the given Context, and sets paymentProductType to sms. It uses the
 * same URL as PayOneSession, including the telepay host prefix for TYPE_UPOMP_PHONE_PAY.
 */
package com.snail.pay.sdk.core.session.order;

import android.content.Context;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 银信通支付订单Session
 *
 */
public class PayUnipaySession extends PayOneSession {

	private Context context;
	
	public PayUnipaySession(OnFinishListener<Order> l, Context context) {
		super(l);

		this.context = context;
	}

	@Override
	public SnailParams buildParams() {
		
		super.buildParams();
		
		params.put("macAddress", SnailPayUtil.getMacAddress(context));
		params.put("imei", SnailPayUtil.getIMEICode(context));
		params.put("appVersion", SnailPayUtil.getAppVersion(context));
		params.put("paymentProductType", "sms");
		
		return params;
	}

	@Override
	public String getRequestUrl() {
		
		return super.getRequestUrl();
	}

}
