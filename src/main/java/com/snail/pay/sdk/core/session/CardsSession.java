/*
 * Requests the card denomination list for one payment platform, building its URL from the shared
 * import parameters and parsing the reply into Cards.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.entry.Cards;
import com.snail.sdk.core.listener.OnFinishListener;

/**
 * 渠道面额列表Session
 *
 */
public class CardsSession extends PaySession<Cards> {

	private int platformId;

	public CardsSession(int platformId, OnFinishListener<Cards> l) {
		super(l);
		this.platformId = platformId;
	}

	@Override
	public String getLable() {
		return "获取渠道面额";
	}

	@Override
	public String getRequestUrl() {
		String hosts = cache.importParams.hostImprest;
		String gameId = cache.importParams.gameId;
		
		// Fills GET_CARDS_URL with the host, the game id and the platform id, in that order.
		return String.format(GET_CARDS_URL, hosts, gameId, String.valueOf(platformId));
	}

	@Override
	public Class<Cards> getCurrentClass() {
		return Cards.class;
	}

}
