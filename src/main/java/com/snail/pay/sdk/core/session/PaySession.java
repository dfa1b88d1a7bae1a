/*
 * Base for the non-order payment requests. It gives subclasses the shared RechargeDataCache
 * instance and a default buildParams that replaces params with an empty set, so a session that
 * does not override it sends no parameters.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.http.BaseSession;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 充值支付SessionBase
 *
 */
public abstract class PaySession<E extends BaseEntry> extends BaseSession<E> implements IUrlConst {

	public PaySession(OnFinishListener<E> l) {
		super(l);
	}

	protected RechargeDataCache cache = RechargeDataCache.getInstance();
	
	@Override
	public SnailParams buildParams() {
		params = new SnailParams();
		return params;
	}

}
