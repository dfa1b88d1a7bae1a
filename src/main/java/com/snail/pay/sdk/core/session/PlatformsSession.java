/*
 * Fetches the list of payment platforms from a fixed JSON path on cache.importParams.hostPlatform
 * and sends the empty parameter set from PaySession. setShowProgress lets the caller change the
 * inherited progress flag after construction.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 支付渠道列表Session
 *
 */
public class PlatformsSession extends PaySession<Platforms> {

	public PlatformsSession(OnFinishListener<Platforms> l) {
		super(l);
	}

	@Override
	public String getLable() {
		return "获取充值渠道";
	}

	@Override
	public String getRequestUrl() {
		String hosts = cache.importParams.hostPlatform;
		
		return String.format(GET_PLATFORMS_URL, hosts);
	}

	@Override
	public Class<Platforms> getCurrentClass() {
		return Platforms.class;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	
}
