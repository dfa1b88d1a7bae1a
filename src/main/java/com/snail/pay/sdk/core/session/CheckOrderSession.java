/*
 * Queries the state of one order by its number on the imprest host and parses the reply as
 * CheckOrder. The order number is fixed at construction, and setShowProgress lets the caller
 * change the inherited showProgress flag afterwards.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.entry.CheckOrder;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.LogUtil;

/**
 * 检查订单Session
 *
 */
public class CheckOrderSession extends PaySession<CheckOrder> {

	private static String TAG = "SNAILSDK_CheckOrderSession";
	
	private String orderNo;
	
	public CheckOrderSession(String orderNo, OnFinishListener<CheckOrder> l) {
		super(l);
		this.orderNo = orderNo;
	}

	@Override
	public String getLable() {
		return "检查订单是否完成";
	}

	@Override
	public String getRequestUrl() {
		LogUtil.i(TAG, String.format("查单 — 订单号为：%s 支付结果", orderNo));
		return String.format(CHECK_ORDER_URL, cache.importParams.hostImprest, orderNo);
	}

	@Override
	public Class<CheckOrder> getCurrentClass() {
		return CheckOrder.class;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	
}
