/*
 * Creates an SMS payment order by adding the selected card's name and id and the payment product
 * type to the parent parameters, and sends it to the SMS order create path on the imprest host.
 */
package com.snail.pay.sdk.core.session.order;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.OrderSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 短信支付订单Session
 *
 */
public class PayMobileSmsSession extends OrderSession {
	
	public PayMobileSmsSession(OnFinishListener<Order> l) {
		super(l);
	}
	
	@Override
	public SnailParams buildParams() {
		super.buildParams();
		params.put("productName", cache.paymentParams.card.getCardName());
		params.put("cardTypeId", String.valueOf(cache.paymentParams.card.getId()));
		params.put("paymentProductType", cache.paymentParams.paymentProductType);
		
		return params;
	}
	
	@Override
	public String getRequestUrl() {
		
		String host = cache.importParams.hostImprest;
		String formatUrl = "http://%s/app/shenfsms/order/create";
		if(cache.importParams.isAccess) {
			formatUrl= "http://%s/app/" + cache.importParams.accessid + "/" +cache.importParams.accesstype+ "/shenfsms/order/create";
		}

		return String.format(formatUrl, host   );
	}

}
