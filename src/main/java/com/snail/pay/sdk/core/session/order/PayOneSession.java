/*
 * Creates an order paid by amount, adding the product name, card type id, amount and a random UUID
 * as accountid to the common order fields. Two platform ids add extra fields of their own.
 * TYPE_UPOMP_PHONE_PAY orders are also sent to a host prefixed with telepay.
 */
package com.snail.pay.sdk.core.session.order;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.OrderSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

import java.util.UUID;

/**
 * 非游戏币支付订单Session
 *
 */
public class PayOneSession extends OrderSession {

	public PayOneSession(OnFinishListener<Order> l) {
		super(l);
	}

	@Override
	public SnailParams buildParams() {
		
		super.buildParams();
		
		params.put("productName", cache.paymentParams.productName);
		params.put("cardTypeId", String.valueOf(cache.paymentParams.card.getId()));
		params.put("amount", String.valueOf(cache.paymentParams.amount));
		// A new random UUID is generated on each buildParams call, so two builds of the same
		// session send different accountid values.
		params.put("accountid",UUID.randomUUID().toString());
		
		/**
		 * 首信易支付
		 */
		if(PayConst.Platform.TYPE_QUICK_MONEY_PAY == cache.paymentParams.platformId){
			params.put("bankcd", cache.paymentParams.backcd);
		}
		/**
		 * 易极付实名制支付
		 */
		if(PayConst.Platform.TYPE_UPOMP_PHONE_PAY == cache.paymentParams.platformId){
			params.put("transdata", cache.paymentParams.transdata);
			params.put("mobileno", cache.paymentParams.mobileno);
			params.put("bankcardno", cache.paymentParams.bankcardno);
		}
		return params;
	}

	@Override
	public String getRequestUrl() {
		
		String host = cache.importParams.hostImprest;
		String formatUrl = "https://%s/app/order/create";
		if(cache.importParams.isAccess) {
			formatUrl= "https://%s/app/" + cache.importParams.accessid + "/" +cache.importParams.accesstype+ "/order/create";
		}
		
		if(cache.paymentParams.platformId == PayConst.Platform.TYPE_UPOMP_PHONE_PAY) {
			host = "telepay." + host;
		}
		
		return String.format(formatUrl, host);
	}

}
