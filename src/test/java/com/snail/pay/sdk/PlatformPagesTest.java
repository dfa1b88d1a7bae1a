package com.snail.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.store.StorePlatform;
import com.snail.pay.sdk.listener.FinishInitListener;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.util.ShareUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sun.net.httpserver.HttpServer;
import com.tenpay.paybyqq.Tenpay;
import com.unionpay.uppay.PayActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The platform pages (shared/jobs.md P1 to P9), reached as a host reaches them. */
public class PlatformPagesTest extends JobTestBase {

	@Test
	public void p1DirectPay() throws Exception {
		// store, WeChat: the least charge, then the limit on a typed amount, then the wallet leg
		FragmentActivity a = direct(SDKType.STORE, 196, 2000);
		page(a).onRequestPermissionsResult(1, new String[0], new int[0]); // asked for none: ignored
		click(page(a), "snailpay_pay_button");
		assertEquals("您至少要选择充值  2000 兔兔币", alert());
		EditText amount = (EditText) view(page(a), "snailpay_one_edit_amount");
		amount.requestFocus();
		amount.setText("3001");
		click(page(a), "snailpay_pay_button");
		assertEquals("超过单笔金额上限，单笔最大金额上限为：3000", alert());
		amount.setText("2500");
		WXAPIFactory.setWXAppInstalled(true);
		click(page(a), "snailpay_pay_button");
		captchaThenOrder();
		assertTrue(request("/order/create").startsWith("POST https://imprest.api.example/app/1/1/order/create?"));
		assertTrue(request("/order/create").contains("cardTypeId=19699&amount=2500"));
		waitFor("the WeChat request", () -> RechargeDataCache.getInstance().isLocalWXPay);
		assertEquals(payParam("prepayid"), ((PayReq) WXAPIFactory.getLastReq()).prepayId);

		// QQ wallet: the order's token
		Tenpay.setMobileQQVersion("6.0");
		pay(direct(SDKType.STORE, 224, 0));
		waitFor("the QQ token", () -> payParam("tokenId") != null && payParam("tokenId").equals(Tenpay.getLastTokenId()));

		// Alipay: unpaid by default, a toast; paid, PayOk
		a = pay(direct(SDKType.STORE, 200, 0));
		waitFor("the failure toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.setNextResultStatus("9000");
		pay(a);
		reach(a, "PayOkFragment");

		// 171: the web pay page on the order's payUrl; its notify address ends in PayOk
		a = pay(direct(SDKType.STORE, 171, 0));
		String orderNo = server.lastOrderNo();
		WebView web = (WebView) view(reach(a, "PayWebViewFragment"), "snailpay_webview");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://imprest.api.example/pay/" + orderNo + "?"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.99bill.com/gwfnotify/notifyMerchant.htm?orderId=" + orderNo);
		reach(a, "PayOkFragment");

		// 197 is withdrawn: refused after the order
		pay(direct(SDKType.STORE, 197, 0));
		waitFor("the refusal", () -> "支付渠道已下架,请选择其它充值方式进行支付.".equals(ShadowToast.getTextOfLatestToast()));

		// game, UnionPay: the order's tn goes to the wallet, whose success ends in PayOk
		shadowOf(host.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		FragmentActivity union = pay(direct(SDKType.GAME, 446, 0));
		// The records of started activities hold the containers too: wait for the wallet's screen.
		waitFor("the UnionPay screen", () -> {
			IntentForResult next = shadowOf(union).peekNextStartedActivityForResult();
			return next != null && next.intent.getComponent().getClassName().equals(PayActivity.class.getName());
		});
		Intent toWallet = shadowOf(union).getNextStartedActivityForResult().intent;
		assertTrue(payParam("unionMobilePayImprestSubmit").contains("&tn=" + toWallet.getStringExtra("tn") + "&"));
		PayActivity.setNextPayResult("success");
		PayActivity wallet = Robolectric.buildActivity(PayActivity.class, toWallet).setup().get();
		shadowOf(union).receiveResult(toWallet, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
		reach(union, "PayOkFragment");

		// game, 188: the web pay page
		reach(pay(direct(SDKType.GAME, 188, 0)), "PayWebViewFragment");
	}

	@Test
	public void p2QuickAndPhoneTabs() throws Exception {
		// quick: a bank, the order with its code, the web pay page
		FragmentActivity a = direct(SDKType.STORE, 229, 0);
		// the phone tab's list has no custom amount; back on the quick tab the input shows again
		click(page(a), "snailpay_tab_tabs_layout_phone");
		cards(page(a), 304);
		assertEquals(View.GONE, view(page(a), "snailpay_custom_layout").getVisibility());
		click(page(a), "snailpay_tab_tabs_layout_quick");
		cards(page(a), 229);
		assertEquals(View.VISIBLE, view(page(a), "snailpay_custom_layout").getVisibility());
		click(page(a), "snailpay_pay_button");
		ListView banks = (ListView) view(reach(a, "ChooseBankFragment"), "snailpay_list_view");
		waitFor("the banks", () -> banks.getAdapter() != null);
		String before = server.lastOrderNo();
		banks.performItemClick(null, 0, 0);
		newOrder(before);
		reach(a, "PayWebViewFragment");
		assertTrue(request("/order/create").contains("bankcd=CMB_C"));

		// phone: a new card needs the holder's name; the order carries the typed data; paid
		phone(a = direct(SDKType.STORE, 229, 0));
		Fragment info = reach(a, "PayPhoneInfoFragment");
		type(info, "snailpay_phone_pay_info_name", "张三");
		before = server.lastOrderNo();
		click(info, "snailpay_sure_button");
		server.markPaid(newOrder(before));
		reach(a, "PayOkFragment");
		String order = request("/order/create");
		assertTrue(order.startsWith("POST https://telepay.imprest.api.example/app/1/1/order/create?"));
		assertTrue(order.contains("transdata=张三|01|127.0.0.1|示例市示例大道1号|"));
		assertTrue(order.contains("mobileno=13800000000") && order.contains("bankcardno=6222020000000001"));
		assertTrue(request("/pre/order/create").startsWith("GET https://telepay.imprest.api.example/app/pre/order/create?"));

		// the same card again orders at once; unpaid, PayFaild
		a = direct(SDKType.STORE, 229, 0);
		before = server.lastOrderNo();
		phone(a);
		newOrder(before);
		reach(a, "PayFaildFragment");
	}

	@Test
	public void p3GameCard() throws Exception {
		// store 223: the first card type's face values, the typed card; polled, paid
		FragmentActivity a = open(SDKType.STORE, 223, 0);
		cardPay(a, "store.PayGameCardFragment", 223, "JW0001", "pw1");
		String paid = captchaThenOrder();
		server.markPaid(paid);
		reach(a, "PayOkFragment");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("a paid order ends the polling", 1,
				server.requests().stream().filter(r -> r.endsWith("/state/query/" + paid)).count());
		String order = request("/diancard");
		assertTrue(order.startsWith("POST https://") && order.contains("cardNo=JW0001") && order.contains("cardPassword=pw1"));
		assertTrue(order.contains("dcardType=10") && order.contains("dcardMoney=5"));

		// game 227: junwcard; unpaid, PayFaild
		a = open(SDKType.GAME, 227, 0);
		cardPay(a, "game.PayGameCardFragment", 227, "XY0001", "pw2");
		captchaThenOrder();
		reach(a, "PayFaildFragment");
		assertTrue(request("/junwcard").contains("cardNo=XY0001"));
	}

	@Test
	public void p4Sms() throws Exception {
		// the pay button when the face values failed to load: a prompt, not a crash
		init(SDKType.GAME);
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", ex -> ex.sendResponseHeaders(500, -1));
		failing.start();
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		SnailDirectPay.toChargeActivity(host, 203, 0, listener);
		FragmentActivity a = startNext(host);
		waitFor("the failed list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		failing.stop(0);
		click(reach(a, "game.PaySmsFragment"), "snailpay_pay_button");
		assertEquals("请选择面额卡", alert());

		a = open(SDKType.GAME, 203, 0);
		Fragment p = reach(a, "game.PaySmsFragment");
		cards(p, 212);
		click(p, "snailpay_pay_button");
		click(reach(a, "PayUnFragment"), "snailpay_pay_button");
		captchaThenOrder();
		reach(a, "PayWebViewFragment");
		assertTrue(request("/order/create").contains("paymentId=212"));
	}

	@Test
	public void p5SnailCard() throws Exception {
		FragmentActivity a = open(SDKType.STORE, 100, 0);
		Fragment p = reach(a, "store.PaySnailCardFragment");
		type(p, "snailpay_input_password", "1234567890");
		click(p, "snailpay_pay_button");
		captchaThenOrder();
		click(reach(a, "PayOkFragment"), "snailpay_ok_button");
		assertEquals(Arrays.asList(1), codes);
		assertTrue(request("/wncard").startsWith("POST https://card.api.example/app/1/1/wncard?"));
		assertTrue(request("/wncard").contains("cardPassword=1234567890"));
	}

	@Test
	public void p6MobileCard() throws Exception {
		// the store recharge centre's platform grid: 181; unpaid, PayFaild
		SnailPay.storeCharge(host, storeParams(2), center);
		waitFor("the recharge centre", () -> shadowOf(host).peekNextStartedActivity() != null);
		FragmentActivity store = startNext(host);
		Fragment grid = null;
		for (Fragment f : store.getSupportFragmentManager().getFragments()) {
			if (f instanceof StorePlatform) grid = f;
		}
		click((GridView) view(grid, "snailpay_grid_view"), 181);
		FragmentActivity a = startNext(store);
		cardPay(a, "store.PayMobileCardFragment", 181, "M181", "pw181");
		captchaThenOrder();
		reach(a, "PayFaildFragment");
		assertTrue(request("/phonecard").startsWith("POST https://") && request("/phonecard").contains("cardNo=M181"));

		// game 507: paid, PayOk
		a = open(SDKType.GAME, 507, 0);
		cardPay(a, "game.PayMobileCardFragment", 507, "M507", "pw507");
		server.markPaid(captchaThenOrder());
		reach(a, "PayOkFragment");
	}

	@Test
	public void p7FailurePage() throws Exception {
		FragmentActivity a = open(SDKType.GAME, 223, 0);
		cardPay(a, "game.PayGameCardFragment", 223, "JW0002", "pw3");
		captchaThenOrder();
		Fragment failed = reach(a, "PayFaildFragment");
		click(failed, "snailpay_ok_button");
		waitFor("the pending toast", () -> "支付结果确认中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		server.markPaid(server.lastOrderNo());
		click(failed, "snailpay_ok_button");
		reach(a, "PayOkFragment");
	}

	@Test
	public void p8SuccessPage() throws Exception {
		ChargeParams params = new ChargeParams();
		params.setAccount("player1");
		SnailPay.gameCharge(host, 1, 1, params, listener);
		waitFor("the game recharge", () -> shadowOf(host).peekNextStartedActivity() != null);
		FragmentActivity a = startNext(host);
		click((GridView) view(reach(a, "GamePlatform"), "snailpay_grid_view"), 100);
		Fragment p = reach(a, "game.PaySnailCardFragment");
		type(p, "snailpay_input_password", "1234567890");
		click(p, "snailpay_pay_button");
		captchaThenOrder();
		reach(a, "PayOkFragment");
		assertEquals(100, ShareUtil.read(host, "snailpay_platform_id_player1", -1));
		a.onBackPressed();
		assertEquals(Arrays.asList(1), codes);
		assertTrue(a.isFinishing());

		// the next game recharge for this account opens the remembered page
		SnailPay.gameCharge(host, 1, 1, params, listener);
		waitFor("the game recharge", () -> shadowOf(host).peekNextStartedActivity() != null);
		reach(startNext(host), "game.PaySnailCardFragment");
	}

	@Test
	public void p9OboxPages() throws Exception {
		// SDKUtil's start intent: GamePayment with OboxPlatform; direct pay, the typed amount, the web pay page
		FragmentActivity a = obox(171);
		Fragment p = reach(a, "obox.PayOneFragment");
		cards(p, 171);
		type(p, "snailpay_one_edit_amount", "6");
		pay(a);
		reach(a, "PayWebViewFragment");
		assertTrue(request("/order/create").contains("cardTypeId=17199&amount=6"));

		// J8 opens the other obox pages; snail card: the password alone, PayOk
		a = open(SDKType.OBOX, 100, 0);
		p = reach(a, "obox.PayCardFragment");
		type(p, "snailpay_input_password", "1234567890");
		click(p, "snailpay_pay_button");
		captchaThenOrder();
		reach(a, "PayOkFragment");

		// mobile card: a face value, then card number and password, PayOk
		a = open(SDKType.OBOX, 181, 0);
		cards(reach(a, "obox.PayMobileCardFragment"), 181).performItemClick(null, 0, 0);
		cardPage(a, "M181");
		captchaThenOrder();
		reach(a, "PayOkFragment");

		// game card: the Q币 type, its fourth face value (100元 of 5, 10, 30, 100), the card; polled, paid
		a = open(SDKType.OBOX, 223, 0);
		p = reach(a, "obox.PayGameCardFragment");
		GridView types = (GridView) view(p, "snailpay_game_card_type_grid_view");
		types.performItemClick(types.getChildAt(2), 2, 2);
		CardGridView qb = cards(p, 223);
		waitFor("the Q币 face values", () -> qb.getAdapter().getCount() == 4);
		qb.performItemClick(null, 3, 3);
		cardPage(a, "QB0003");
		server.markPaid(captchaThenOrder());
		reach(a, "PayOkFragment");
		assertTrue(request("/diancard").contains("cardNo=QB0003"));
		assertTrue(request("/diancard").contains("dcardMoney=100&"));
	}

	// ============================================================================================

	private final FinishInitListener init = new FinishInitListener() {
		public void onSuccess() {
		}

		public void onFailed() {
			fail("initCharge failed");
		}
	};

	/** J8 as a host calls it: initCharge, the platform list, toChargeActivity; the container opened. */
	private FragmentActivity open(SDKType type, int platformId, int leastCharge) throws Exception {
		init(type);
		SnailDirectPay.toChargeActivity(host, platformId, leastCharge, listener);
		return startNext(host);
	}

	private void init(SDKType type) {
		ChargeParams params = new ChargeParams();
		params.setAccount("player1");
		SnailDirectPay.initCharge(host, "1", "1", type, params, init);
		final List<Platforms> got = new ArrayList<Platforms>();
		SnailDirectPay.getPlatforms(host, new PayService.OnRequestListener<Platforms>() {
			public void onSuccess(Platforms t) {
				got.add(t);
			}

			public void onFailed(String msg) {
				fail(msg);
			}
		});
		waitFor("the platform list", () -> !got.isEmpty());
	}

	/** A direct-pay page with its face values loaded. */
	private FragmentActivity direct(SDKType type, int platformId, int leastCharge) throws Exception {
		FragmentActivity a = open(type, platformId, leastCharge);
		cards(reach(a, type.name().toLowerCase() + ".PayDirectOneFragment"), platformId);
		return a;
	}

	/** Pays on the showing page: its pay button, the captcha, the order. */
	private static FragmentActivity pay(FragmentActivity a) {
		click(page(a), "snailpay_pay_button");
		captchaThenOrder();
		return a;
	}

	/** The 229 page's phone tab up to the phone page's next button, with a face value and a bank card. */
	private static void phone(FragmentActivity a) {
		click(page(a), "snailpay_tab_tabs_layout_phone");
		cards(page(a), 304);
		click(page(a), "snailpay_pay_button");
		Fragment p = reach(a, "PayPhoneFragment");
		type(p, "snailpay_input_phone", "13800000000");
		type(p, "snailpay_input_backno", "6222020000000001");
		click(p, "snailpay_next_button");
	}

	/** A card page (mobile or game card): its face values, card number and password, then pay. */
	private static void cardPay(FragmentActivity a, String page, int platformId, String cardNo, String password) {
		Fragment p = reach(a, page);
		cards(p, platformId);
		type(p, "snailpay_input_card", cardNo);
		type(p, "snailpay_input_password", password);
		click(p, "snailpay_pay_button");
	}

	/** The obox card page after a face value: card number and password, then pay. */
	private static void cardPage(FragmentActivity a, String cardNo) {
		Fragment p = reach(a, "obox.PayCardFragment");
		type(p, "snailpay_input_card", cardNo);
		type(p, "snailpay_input_password", "pw");
		click(p, "snailpay_pay_button");
	}

	/** OBOX: initCharge, the platform list, SDKUtil's start intent, a platform on OboxPlatform. */
	private FragmentActivity obox(int platformId) throws Exception {
		init(SDKType.OBOX);
		host.startActivity(SDKUtil.getStartIntent(host));
		FragmentActivity a = startNext(host);
		click((GridView) view(reach(a, "obox.OboxPlatform"), "snailpay_grid_view"), platformId);
		return a;
	}

	/** Clicks the platform with this id on a platform grid. */
	private static void click(GridView grid, int platformId) {
		List<Platform> platforms = RechargeDataCache.getInstance().platforms;
		for (int i = 0; i < platforms.size(); i++) {
			if (platforms.get(i).getPlatformId() == platformId) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		fail("no platform " + platformId);
	}

	/** Waits, the clock moving on, until the card grid has a face value of this platform selected. */
	private static CardGridView cards(Fragment p, int platformId) {
		CardGridView grid = (CardGridView) view(p, "snailpay_grid_view");
		waitFor("the face values", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return grid.getAdapter() != null && grid.getCard() != null && grid.getCard().getPlatmentId() == platformId;
		});
		return grid;
	}

	private static void type(Fragment p, String id, String text) {
		((EditText) view(p, id)).setText(text);
	}

	/** Runs the looper with its clock moving on (default card, order-state polling) until the page shows. */
	private static Fragment reach(FragmentActivity a, String name) {
		waitFor(name, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return page(a) != null && page(a).getClass().getName().endsWith("." + name);
		});
		return page(a);
	}

	private static void click(Fragment p, String id) {
		view(p, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the captcha; the number of the order the stand-in then creates. */
	private static String captchaThenOrder() {
		String before = server.lastOrderNo();
		answerCaptcha();
		return newOrder(before);
	}

	/** Waits for an order other than before; its number (no poll runs meanwhile: the clock stands). */
	private static String newOrder(String before) {
		waitFor("the order", () -> !Objects.equals(before, server.lastOrderNo()));
		return server.lastOrderNo();
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** A field of the paymentParams of the order in hand, or null. */
	private static String payParam(String key) {
		try {
			return new JSONObject(RechargeDataCache.getInstance().order.getPaymentParams()).optString(key, null);
		} catch (Exception e) {
			return null;
		}
	}
}
