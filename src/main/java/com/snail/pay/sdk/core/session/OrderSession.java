/*
 * Base for order-creation requests: buildParams fills the fields every order shares (game, payment
 * platform, passport, captcha) from the shared RechargeDataCache. Subclasses call
 * super.buildParams first and then add their own fields to the same params. Each subclass supplies
 * getRequestUrl, and the label names the platform from cache.paymentParams.platformName.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.sdk.core.http.BaseSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 订单Session
 *
 */
public abstract class OrderSession extends BaseSession<Order> implements IUrlConst{
	
	public OrderSession(OnFinishListener<Order> l) {
		super(l);
	}

	protected RechargeDataCache cache = RechargeDataCache.getInstance();
	
	@Override
	public SnailParams buildParams() {
		
		params = new SnailParams();
		
		params.put("gameId", cache.importParams.gameId);
		params.put("paymentId", String.valueOf(cache.paymentParams.platformId));
		params.put("passport", cache.importParams.account);
		params.put("retypePassport", cache.importParams.account);
		params.put("areaId", String.valueOf(0));
		params.put("imprestDestination", String.valueOf(1));
		// The extend field is sent only when isExtra is set; otherwise it is absent from the
		// request.
		if(cache.importParams.isExtra) {
			params.put("extend", cache.importParams.extraChecking);
		}
		params.put("captchaValue", cache.paymentParams.captchaValue);
		params.put("random", cache.paymentParams.random);
		
		return params;
	}
	
	@Override
	public String getLable() {
		return String.format("%s - 创建订单", cache.paymentParams.platformName);
	}
	
	@Override
	public Class<Order> getCurrentClass() {
		return Order.class;
	}

}
