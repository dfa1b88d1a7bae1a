/*
 * Fetches the bank list from a fixed path on cache.importParams.hostPlatform, sends only the empty
 * parameter set built by PaySession and parses the reply as Banks.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.entry.Banks;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 银行列表Session
 *
 */
public class BanksSession extends PaySession<Banks> {

	public BanksSession(OnFinishListener<Banks> l) {
		super(l);
	}

	@Override
	public String getLable() {
		return "获取银行卡信息";
	}

	@Override
	public String getRequestUrl() {
		
		return String.format(IUrlConst.BANK_LIST_URL, cache.importParams.hostPlatform);
	}

	@Override
	public Class<Banks> getCurrentClass() {
		return Banks.class;
	}

}
