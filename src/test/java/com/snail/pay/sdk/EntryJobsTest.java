package com.snail.pay.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The entry points a host app calls (shared/jobs.md J1 to J8). */
public class EntryJobsTest extends JobTestBase {

	@Test
	public void j7KeepsThePlayersAccount() {
		assertEquals("", SnailDirectPay.getAccount(host));
		SnailDirectPay.setAccount(host, "player1");
		assertEquals("player1", SnailDirectPay.getAccount(host));
	}
}
