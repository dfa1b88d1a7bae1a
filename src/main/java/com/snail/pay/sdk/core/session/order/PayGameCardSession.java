/*
 * Creates an order paid by card, adding the card number, password, dcardType and dcardMoney to the
 * common order fields from OrderSession. The card and the dcard values must be in
 * cache.paymentParams before buildParams runs.
 */
package com.snail.pay.sdk.core.session.order;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.OrderSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 新游戏币支付订单Session
 *
 */
public class PayGameCardSession extends OrderSession {

	public PayGameCardSession(OnFinishListener<Order> l) {
		super(l);
	}

	@Override
	public SnailParams buildParams() {
		
		// Must run first: it replaces params with a new set holding the shared order fields, which
		// the puts below then extend.
		super.buildParams();
		
		params.put("productName", cache.paymentParams.card.getCardName());
		params.put("cardTypeId", String.valueOf(cache.paymentParams.card.getId()));
		params.put("cardNo", cache.paymentParams.cardNo);
		params.put("cardPassword", cache.paymentParams.cardPassword);
		/**
		 * 含游戏币支付新增参数
		 */
		params.put("dcardType", String.valueOf(cache.paymentParams.dcardType));
		params.put("dcardMoney", cache.paymentParams.dcardMoney);
		params.put("captchKey", cache.paymentParams.random);
		params.put("account", cache.importParams.account);
		
		return params;
	}

	@Override
	public String getRequestUrl() {
		
		String host = cache.importParams.hostImprest;
		String formatUrl;
		
		// Only TYPE_JUNW_PAY selects the junwcard path; any other platform id goes to diancard.
		// Both paths embed accessid and accesstype without checking isAccess.
		if(cache.paymentParams.platformId == PayConst.Platform.TYPE_JUNW_PAY) {
			formatUrl = "https://%s/app/" + cache.importParams.accessid + "/" +cache.importParams.accesstype+ "/junwcard";
		} else {
			formatUrl = "https://%s/app/" + cache.importParams.accessid + "/" +cache.importParams.accesstype+ "/diancard";
		}
		
		return String.format(formatUrl, host);
	}

}
