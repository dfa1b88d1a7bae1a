/*
 * Checks how the SDK handles results coming back from the wallet apps. Each test builds the
 * activity a wallet would open: TencentPayActivity from a qwallet URI, the WXPayEntryActivity
 * alias resolved through the package manager, or UnionPay's PayActivity run for result. It then
 * checks the finish codes the shared listener collected, the latest toasts and the page showing.
 * JobTestBase clears the SDK statics before each test and resets the wallet stubs afterwards, so a
 * wallet answers unpaid or cancelled unless a test sets otherwise. In every case here a paid
 * result adds code 1 and an unpaid one adds code 2.
 */
package com.snail.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.snail.pay.sdk.fragment.store.PaymentContainerActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.paybyqq.Tenpay;
import com.tortetro.cjg.TencentPayActivity;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Returns from the wallet apps (shared/jobs.md C1 to C4). */
public class WalletReturnsTest extends JobTestBase {

	private static final String TOKEN = "0123456789abcdef0123456789abcdef";
	/**
	 * The tests treat ret 0 with resultCode 0 as paid; resultCode -1 is unpaid, and its retmsg
	 * becomes the toast.
	 */
	private static final String QQ_PAID = "{\"ret\":0,\"data\":{\"resultCode\":0}}";
	/**
	 * Only prepayid is checked afterwards, as the value that reaches WeChat's PayReq.
	 */
	private static final String WX_PARAMS = "{\"appid\":\"wx0000000000000000\",\"partnerid\":\"1900000036\","
			+ "\"prepayid\":\"wx01\",\"noncestr\":\"N1\",\"timestamp\":\"1704067200\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}";

	@Test
	public void c1QqWalletReturnReportsToThePayListener() throws Exception {
		Tenpay.setMobileQQVersion("6.0");
		// For 224, toPay passes the tokenId straight to Tenpay without opening an SDK screen, as
		// the next assert shows.
		SnailPay.toPay(host, 224, "{\"tokenId\":\"" + TOKEN + "\"}", listener);
		assertEquals(TOKEN, Tenpay.getLastTokenId());
		// after toPay, in a fresh process: the listener alone hears it, no SDK screen opens
		Activity back = qqReturns(QQ_PAID);
		assertEquals(Arrays.asList(1), codes);
		assertNull(shadowOf(back).getNextStartedActivity());
		assertTrue(back.isFinishing());

		SnailPay.toPay(host, 224, "{\"tokenId\":\"" + TOKEN + "\"}", listener);
		qqReturns("{\"ret\":0,\"data\":{\"resultCode\":-1,\"retmsg\":\"余额不足\"}}");
		// codes builds up across calls within one test, so each return appends to what earlier
		// returns added.
		assertEquals(Arrays.asList(1, 2), codes);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

		// from the SDK's own page, a confirmed order: the pay screen comes back, PayOk, one code
		SnailPay.storeToPayByConfirm(host, "player1", "60兔兔币", "SP1", "6.00",
				"{\"tokenId\":\"" + TOKEN + "\"}", 224, listener);
		FragmentActivity payment = startNext(host);
		view(page(payment), "snailpay_pay_button").performClick();
		// On the confirm path, the QQ return starts PaymentContainerActivity again to bring the
		// waiting page forward, and the page becomes PayOk. The code is added only when its ok
		// button is pressed.
		assertEquals(PaymentContainerActivity.class.getName(),
				shadowOf(qqReturns(QQ_PAID)).getNextStartedActivity().getComponent().getClassName());
		assertEquals("PayOkFragment", page(payment).getClass().getSimpleName());
		view(page(payment), "snailpay_ok_button").performClick();
		assertEquals(Arrays.asList(1, 2, 1), codes);

		// in game mode the waiting page is in GamePayment: no second page opens over PayOk
		SnailPay.gameToPayByConfirm(host, "ding_feng_27", "周卡", "CF20260805225", "12",
				"{\"tokenId\":\"" + TOKEN + "\"}", 224, listener);
		payment = startNext(host);
		view(page(payment), "snailpay_pay_button").performClick();
		// Game mode starts no activity from the return, yet the same page still moves to PayOk.
		assertNull(shadowOf(qqReturns(QQ_PAID)).getNextStartedActivity());
		assertEquals("PayOkFragment", page(payment).getClass().getSimpleName());
		view(page(payment), "snailpay_ok_button").performClick();
		assertEquals(Arrays.asList(1, 2, 1, 1), codes);
	}

	@Test
	public void c2WeChatReturnThroughTheAlias() throws Exception {
		WXAPIFactory.setWXAppInstalled(true);
		SnailPay.toPay(host, 196, WX_PARAMS, listener);
		assertEquals("wx01", ((PayReq) WXAPIFactory.getLastReq()).prepayId);
		// errCode 0 adds code 1; the -2 below adds code 2 and the cancel toast.
		weChatReturns(0);
		assertEquals(Arrays.asList(1), codes);

		SnailPay.toPay(host, 196, WX_PARAMS, listener);
		weChatReturns(-2);
		assertEquals(Arrays.asList(1, 2), codes);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void c3UnionPayResultInTheSdkActivity() throws Exception {
		SnailPay.storeToPayByConfirm(host, "player1", "60兔兔币", "SP1", "6.00",
				"{\"unionMobilePayImprestSubmit\":\"orderId=SP1&tn=201801010000000000001&txnAmt=600\"}", 446, listener);
		FragmentActivity payment = startNext(host);
		view(page(payment), "snailpay_pay_button").performClick();
		// The default cancel result shows a toast and leaves the page on OrderFragment without
		// adding a code, which is why the list ends as [1].
		assertEquals("201801010000000000001", unionPayReturns(payment));
		assertEquals("用户取消支付！", ShadowToast.getTextOfLatestToast());
		assertEquals("OrderFragment", page(payment).getClass().getSimpleName());

		PayActivity.setNextPayResult("success");
		view(page(payment), "snailpay_pay_button").performClick();
		unionPayReturns(payment);
		assertEquals("PayOkFragment", page(payment).getClass().getSimpleName());
		view(page(payment), "snailpay_ok_button").performClick();
		assertEquals(Arrays.asList(1), codes);
	}

	@Test
	public void c4AlipayResultThroughThePayHandler() {
		String source = "out_trade_no=SP1&total_fee=6.00&subject=60TTB&sign=S1&sign_type=MD5";
		SnailPay.toPay(host, 200, source, listener);
		// The Alipay answer arrives asynchronously, so the test waits for the code count before
		// asserting. The default status 6001 gives code 2.
		waitFor("the unpaid answer", () -> codes.size() == 1);
		assertEquals(Arrays.asList(2), codes);
		assertToasts("用户取消", "支付失败");

		PayTask.setNextResultStatus("8000");
		SnailPay.toPay(host, 200, source, listener);
		// Status 8000 is also reported as code 2, with the pending toasts.
		waitFor("the pending answer", () -> codes.size() == 2);
		assertToasts("未完成支付.", "支付结果确认中");

		PayTask.setNextResultStatus("9000");
		SnailPay.toPay(host, 200, source, listener);
		waitFor("the paid answer", () -> codes.size() == 3);
		assertEquals(Arrays.asList(2, 2, 1), codes);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	/** The QQ wallet opens TencentPayActivity with its result in the data URI's response part. */
	private Activity qqReturns(String response) throws Exception {
		// The response is URL-encoded so that its braces and quotes survive in the URI query.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("qwallet100000:///pay?action=pay&response=" + URLEncoder.encode(response, "UTF-8")));
		return Robolectric.buildActivity(TencentPayActivity.class, intent).setup().get();
	}

	/** WeChat opens <package>.wxapi.WXPayEntryActivity; the manifest resolves it as Android would. */
	private void weChatReturns(int errCode) throws Exception {
		Intent intent = new Intent().setComponent(new ComponentName(host, host.getPackageName()
				+ ".wxapi.WXPayEntryActivity")).putExtra("errCode", errCode);
		// The resolved entry is an alias, and buildActivity needs a concrete class, so the alias's
		// targetActivity names the class to build.
		String target = host.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
		Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup();
	}

	/** The listener's failure toast with the memo, then the pay handler's own toast. */
	private static void assertToasts(String memo, String last) {
		// showedToast searches all toasts shown, because the memo toast is followed by the pay
		// handler's own toast.
		assertTrue(memo, ShadowToast.showedToast(memo));
		assertEquals(last, ShadowToast.getTextOfLatestToast());
	}
}
