/*
 * Creates a card payment order from a card number and password and sends it to the wncard path;
 * unlike the two other order sessions here, it reads hostCard rather than hostImprest.
 */
package com.snail.pay.sdk.core.session.order;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.OrderSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 蜗牛卡支付订单Session
 *
 */
public class PaySnailCardSession extends OrderSession {
	
	public PaySnailCardSession(OnFinishListener<Order> l) {
		super(l);
	}

	@Override
	public SnailParams buildParams() {
		
		// The parent builder runs first, then the card fields go into the same inherited params
		// object, which is returned.
		super.buildParams();
		
		params.put("cardNo", cache.paymentParams.cardNo);
		params.put("cardPassword", cache.paymentParams.cardPassword);
		
		return params;
	}

	@Override
	public String getRequestUrl() {
		
		String host = cache.importParams.hostCard;
		String formatUrl = "https://%s/app/wncard";
		if(cache.importParams.isAccess) {
			formatUrl= "https://%s/app/" + cache.importParams.accessid + "/" +cache.importParams.accesstype+ "/wncard";
		}
		
		return String.format(formatUrl, host);
	}

}
