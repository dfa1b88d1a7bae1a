/*
 * Creates a mobile card payment order by adding the card number, password and card type id to the
 * parent parameters, and targets the phonecard path on the imprest host.
 */
package com.snail.pay.sdk.core.session.order;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.OrderSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 移动卡支付订单Session
 *
 */
public class PayMobileCardSession extends OrderSession {

	public PayMobileCardSession(OnFinishListener<Order> l) {
		super(l);
	}

	@Override
	public SnailParams buildParams() {
		
		super.buildParams();
		
		params.put("cardNo", cache.paymentParams.cardNo);
		params.put("cardPassword", cache.paymentParams.cardPassword);
		params.put("cardTypeId", String.valueOf(cache.paymentParams.card.getId()));
		
		return params;
	}

	@Override
	public String getRequestUrl() {
		
		String host = cache.importParams.hostImprest;
		String formatUrl = "https://%s/app/phonecard";
		if(cache.importParams.isAccess) {
			formatUrl= "https://%s/app/" + cache.importParams.accessid + "/" +cache.importParams.accesstype+ "/phonecard";
		}
		
		return String.format(formatUrl, host);
	}

}
