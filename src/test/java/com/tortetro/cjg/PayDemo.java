/*
 * Runs one whole game charge through the SDK's screens as a player would. gameCharge opens the
 * payment activity, the grid click picks platform 100, snailpay_input_password is filled, and the
 * pay button leads to a captcha, which is answered. After the success page appears, the OK button
 * hands the result to the listener, whose codes are printed.
 */
package com.tortetro.cjg;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.snail.pay.sdk.ChargeParams;
import com.snail.pay.sdk.JobTestBase;
import com.snail.pay.sdk.SnailPay;
import com.snail.pay.sdk.core.util.RechargeDataCache;

import org.junit.Test;

/**
 * The example: plays the game that hosts the SDK. Robolectric is the Android host; the pay
 * server is the in-process stand-in that JobTestBase starts and points the proxy setting at.
 * Run with: mvn -q test -Dtest=PayDemo
 */
public class PayDemo extends JobTestBase {

	@Test
	public void payWithTheSnailCard() throws Exception {
		ChargeParams params = new ChargeParams();
		params.setAccount("player1");
		params.setGameId(36);
		System.out.println("game: SnailPay.gameCharge for player1, game 36");
		SnailPay.gameCharge(host, 1, 1, params, listener);
		// The screen opens only after the charge's first request returns, so the test polls for
		// the started activity.
		waitFor("the SDK's screen", () -> shadowOf(host).peekNextStartedActivity() != null);

		FragmentActivity payment = startNext(host);
		GridView grid = (GridView) view(page(payment), "snailpay_grid_view");
		System.out.println("screen: " + page(payment).getClass().getSimpleName() + " with "
				+ grid.getAdapter().getCount() + " platforms");

		int position = 0;
		// Grid positions follow the cached platform list; if id 100 were missing the loop would
		// run past the end.
		while (RechargeDataCache.getInstance().platforms.get(position).getPlatformId() != 100) {
			position++;
		}
		grid.performItemClick(null, position, position);
		System.out.println("screen: " + page(payment).getClass().getSimpleName());

		((EditText) view(page(payment), "snailpay_input_password")).setText("1234567890");
		view(page(payment), "snailpay_pay_button").performClick();
		System.out.println("captcha: typing " + answerCaptcha());
		// Paying goes through the server asynchronously, so the test waits until the success page
		// replaces the form.
		waitFor("the success page", () -> page(payment).getClass().getSimpleName().equals("PayOkFragment"));
		System.out.println("screen: " + page(payment).getClass().getSimpleName() + ", order "
				+ server.lastOrderNo());

		view(page(payment), "snailpay_ok_button").performClick();
		System.out.println("game: the listener received " + codes);
	}
}
