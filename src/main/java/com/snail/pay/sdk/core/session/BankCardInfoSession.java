/*
 * Requests bank card details for the payment type PayConst.Platform.TYPE_UPOMP_PHONE_PAY, sending
 * the order amount, mobile number and card number read from the shared RechargeDataCache. The
 * selected card and the card fields must already be stored in cache.paymentParams before
 * buildParams runs.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.BankCardInfo;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 获取银行卡信息Session
 *
 */
public class BankCardInfoSession extends PaySession<BankCardInfo> {

	public BankCardInfoSession(OnFinishListener<BankCardInfo> l) {
		super(l);
	}

	@Override
	public SnailParams buildParams() {

		// Replaces the inherited params with a fresh set, so no values from an earlier build carry
		// over into this request.
		params = new SnailParams();
		
		params.put("paymentid", String.valueOf(PayConst.Platform.TYPE_UPOMP_PHONE_PAY));
		params.put("orderamount", String.valueOf(cache.paymentParams.card.getPrice()));
		params.put("mobileno", cache.paymentParams.mobileno);
		params.put("bankcardno", cache.paymentParams.bankcardno);
		
		return params;
	}

	@Override
	public String getLable() {
		return "获取银行卡信息";
	}

	@Override
	public String getRequestUrl() {
		
		return String.format(IUrlConst.GET_BANKCARDINFO_URL, cache.importParams.hostImprest);
	}

	@Override
	public Class<BankCardInfo> getCurrentClass() {
		return BankCardInfo.class;
	}

}
