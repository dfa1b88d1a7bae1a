/*
 * Drives the SDK's public entry calls end to end under Robolectric and checks what the host sees:
 * toasts, started screens, the fragment each screen shows, outgoing requests, and the result codes
 * the listener records in codes. As j5 shows, 1 marks a paid result and 2 a failed or cancelled
 * one. Screens are brought up with startNext, and waitFor covers work that finishes off the main
 * thread. The helpers at the end find tabs and views, click platforms by id, pay on the snail card
 * page and call the web bridge by reflection. Shared state such as host, codes, logins and the
 * request log comes from JobTestBase.
 */
package com.snail.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.fragment.store.StorePayment;
import com.snail.pay.sdk.listener.FinishInitListener;
import com.snail.pay.sdk.wxapi.WXPayEntryActivity2;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.util.ResUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.paybyqq.Tenpay;
import com.tortetro.cjg.TencentPayActivity;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The entry points a host app calls (shared/jobs.md J1 to J8) and the store web tabs (W1). */
public class EntryJobsTest extends JobTestBase {

	/**
	 * ALIPAY wraps the query text as a JSON source field for the confirm calls, while toPay
	 * receives ALIPAY_SOURCE as it is.
	 */
	private static final String ALIPAY_SOURCE = "out_trade_no=ORDER1&total_fee=6.00&subject=60";
	private static final String ALIPAY = "{\"source\":\"" + ALIPAY_SOURCE + "\"}";
	private static final String WECHAT = "{\"appid\":\"wx0app\",\"partnerid\":\"1900000036\",\"prepayid\":\"wx0prepay\","
			+ "\"noncestr\":\"N1\",\"timestamp\":\"1700000000\",\"sign\":\"S1\"}";
	/**
	 * The token is only checked to arrive unchanged at Tenpay in j4PaidLegs.
	 */
	private static final String TOKEN = "0123456789abcdef0123456789abcdef";
	private static final String QQ = "{\"tokenId\":\"" + TOKEN + "\"}";
	/**
	 * Its tn value is what unionPayAnswer and w1 expect in the intent passed to the UnionPay
	 * screen.
	 */
	private static final String UNIONPAY = "orderId=ORDER1&tn=20260101120000&txnAmt=600";

	@Test
	public void j1StoreRechargeCentre() throws Exception {
		// Default StoreParams fail on a missing field: a toast names it and no screen starts.
		SnailPay.storeCharge(host, new StoreParams(), center);
		assertEquals("MobileSmsUrl is empty please set mobileSmsUrl", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());

		StoreParams params = storeParams(PayConst.PagerType.STORE_CHARGE_PAGE.value());
		SnailPay.storeCharge(host, params, center);
		// The store centre starts only after background work, hence waitStarted before startNext.
		FragmentActivity store = startNext(waitStarted(host));
		assertTrue(store instanceof StorePayment);
		ViewPager pager = (ViewPager) store.findViewById(ResUtil.getViewId("snailpay_tab_pager"));
		assertEquals(4, pager.getAdapter().getCount());
		// The four tabs open on index 2, the native platform grid; the other three are the web
		// tabs checked in w1.
		assertEquals(2, pager.getCurrentItem());
		Fragment grid = tab(store, 2);
		assertEquals("StorePlatform", grid.getClass().getSimpleName());
		clickPlatform((GridView) view(grid, "snailpay_grid_view"), 100);
		// Paying platform 100 with a snail card starts a payment screen and records 1.
		paySnailCard(startNext(store));
		assertEquals("[1]", codes.toString());

		// PayOk remembered 100 for player1: the next charge opens its page directly
		SnailPay.storeCharge(host, params, center);
		FragmentActivity direct = startNext(waitStarted(host));
		assertEquals("PaymentContainerActivity", direct.getClass().getSimpleName());
		assertEquals("PaySnailCardFragment", page(direct).getClass().getSimpleName());
		paySnailCard(direct);
		assertEquals("[1, 1]", codes.toString());

		// Page type 0 opens the store centre rather than the remembered page, and leaving it with
		// back records 2.
		SnailPay.storeCharge(host, storeParams(0), center);
		store = startNext(waitStarted(host));
		assertTrue(store instanceof StorePayment);
		store.onBackPressed();
		assertEquals("[1, 1, 2]", codes.toString());
	}

	@Test
	public void j2GameRecharge() throws Exception {
		ChargeParams params = new ChargeParams();
		params.setGameId(36);
		SnailPay.gameCharge(host, 1, 1, params, listener);
		// Without an account, a toast names the missing field; with an account, a third argument
		// of 0 is refused as an empty accessType.
		assertEquals("Account is empty please set account", ShadowToast.getTextOfLatestToast());
		params.setAccount("player1");
		SnailPay.gameCharge(host, 1, 0, params, listener);
		assertEquals("accessType is empty please set accessType!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());

		SnailPay.gameCharge(host, 12, 3, params, listener);
		FragmentActivity game = startNext(waitStarted(host));
		assertEquals("GamePlatform", page(game).getClass().getSimpleName());
		clickPlatform((GridView) view(page(game), "snailpay_grid_view"), 100);
		paySnailCard(game);
		assertEquals("[1]", codes.toString());
		// The two ids given to gameCharge appear in the card request's path.
		assertTrue(request("/wncard").startsWith("POST https://card.api.example/app/12/3/wncard?"));

		// the remembered platform's page opens; back from it ends with 2
		SnailPay.gameCharge(host, 12, 3, params, listener);
		game = startNext(waitStarted(host));
		assertEquals(com.snail.pay.sdk.fragment.game.PaySnailCardFragment.class, page(game).getClass());
		game.onBackPressed();
		assertEquals("[1, 2]", codes.toString());
	}

	@Test
	public void j3ConfirmAnOrder() throws Exception {
		SnailPay.gameToPayByConfirm(host, "player1", "60兔兔币", "ORDER1", "6.00", ALIPAY, 100, listener);
		assertEquals("支付渠道未开通!", ShadowToast.getTextOfLatestToast());
		SnailPay.gameToPayByConfirm(host, "player1", "60兔兔币", "ORDER1", "six", ALIPAY, 200, listener);
		// After the refused id and the non-numeric amount, the codes read 2 then -1, and no screen
		// has started.
		assertEquals("[2, -1]", codes.toString());
		assertNull(shadowOf(host).getNextStartedActivity());

		SnailPay.storeToPayByConfirm(host, "player1", "60兔兔币", "ORDER1", "6.00", ALIPAY, 200, listener);
		// The store confirm call starts its screen at once, so no wait is needed.
		FragmentActivity confirm = startNext(host);
		assertEquals("PaymentContainerActivity", confirm.getClass().getSimpleName());
		assertEquals("OrderFragment", page(confirm).getClass().getSimpleName());
		assertEquals("订单号为: ORDER1", ((TextView) view(page(confirm), "snailpay_order_text_order_id")).getText().toString());
		// The toast count taken before the click lets waitFor notice the new toast, and the order
		// page stays in place.
		int toasts = ShadowToast.shownToastCount();
		view(page(confirm), "snailpay_pay_button").performClick();
		waitFor("the wallet's unpaid answer", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("OrderFragment", page(confirm).getClass().getSimpleName());

		// With 9000 queued as the next result status, the same button reaches the success page.
		PayTask.setNextResultStatus("9000");
		view(page(confirm), "snailpay_pay_button").performClick();
		waitFor("the success page", () -> page(confirm).getClass().getSimpleName().equals("PayOkFragment"));
		view(page(confirm), "snailpay_ok_button").performClick();
		assertEquals("[2, -1, 1]", codes.toString());
	}

	@Test
	public void j4RefusedAndUnpaidLegs() throws Exception {
		// The three arrays line up by index: each id is paid with its order text and must end with
		// its toast.
		String[] toasts = {"支付渠道已下架,请选择其它充值方式进行支付.", "渠道还未接入.", "您尚未安装微信，请安装后再试",
				"很抱歉，当前手机未安装QQ或版本不支持。", "支付失败"};
		int[] ids = {171, 100, 196, 224, 200};
		String[] orders = {ALIPAY_SOURCE, ALIPAY_SOURCE, WECHAT, QQ, ALIPAY_SOURCE};
		for (int i = 0; i < ids.length; i++) {
			SnailPay.toPay(host, ids[i], orders[i], listener);
			// Each leg adds exactly one code, so the loop waits for the count to reach i + 1; n is
			// a copy the lambda can capture.
			int n = i + 1;
			waitFor("the answer for " + ids[i], () -> codes.size() == n);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// UnionPay answers through sendUpmpPayResult with the result its screen returned, and all
		// six legs record 2.
		SnailPay.toPay(host, 446, UNIONPAY, listener);
		SnailPay.sendUpmpPayResult(unionPayAnswer(), listener);
		assertEquals("[2, 2, 2, 2, 2, 2]", codes.toString());
	}

	@Test
	public void j4PaidLegs() throws Exception {
		PayTask.setNextResultStatus("9000");
		SnailPay.toPay(host, 200, ALIPAY_SOURCE, listener);
		waitFor("Alipay's answer", () -> codes.size() == 1);

		// Each leg is finished the way its wallet answers: WeChat through WXPayEntryActivity2 with
		// errCode 0, QQ through TencentPayActivity with a qwallet1 link, and UnionPay through its
		// screen's result.
		WXAPIFactory.setWXAppInstalled(true);
		SnailPay.toPay(host, 196, WECHAT, listener);
		assertEquals("wx0prepay", ((PayReq) WXAPIFactory.getLastReq()).prepayId);
		Robolectric.buildActivity(WXPayEntryActivity2.class, new Intent().putExtra("errCode", 0)).setup();

		Tenpay.setMobileQQVersion("6.0");
		SnailPay.toPay(host, 224, QQ, listener);
		assertEquals(TOKEN, Tenpay.getLastTokenId());
		// The response JSON is URL-encoded so it fits in the link's query.
		String response = URLEncoder.encode("{\"ret\":0,\"data\":{\"resultCode\":0}}", "UTF-8");
		Robolectric.buildActivity(TencentPayActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("qwallet1://pay?ver=1&response=" + response))).setup();

		PayActivity.setNextPayResult("success");
		SnailPay.toPay(host, 446, UNIONPAY, listener);
		SnailPay.sendUpmpPayResult(unionPayAnswer(), listener);
		// One success code is recorded per leg.
		assertEquals("[1, 1, 1, 1]", codes.toString());
	}

	@Test
	public void j5ForwardsAUnionPayResult() {
		// The pay_result extra maps success to 1, and fail or cancel to 2.
		for (String result : new String[] {"success", "fail", "cancel"}) {
			SnailPay.sendUpmpPayResult(new Intent().putExtra("pay_result", result), listener);
		}
		assertEquals("[1, 2, 2]", codes.toString());
	}

	@Test
	public void j6IdsOfDirectPayPlatforms() {
		List<String> ids = new ArrayList<String>();
		// The callback gets a single string of ids joined with '|'.
		SnailPay.getOnUserPayPlatId(host, ids::add);
		waitFor("the ids", () -> !ids.isEmpty());
		assertEquals("[200|446|196|224]", ids.toString());
		assertTrue(request("sdkPaymentDefine").startsWith("GET http://api.app1.example/cms/"));
	}

	@Test
	public void j7KeepsThePlayersAccount() {
		// Before any set, the stored account reads as an empty string.
		assertEquals("", SnailDirectPay.getAccount(host));
		SnailDirectPay.setAccount(host, "player1");
		assertEquals("player1", SnailDirectPay.getAccount(host));
	}

	@Test
	public void j8OpensOnePlatformDirectly() throws Exception {
		// Before initCharge, opening a platform records 2.
		SnailDirectPay.toChargeActivity(host, 100, 0, listener);
		assertEquals("[2]", codes.toString());

		ChargeParams params = new ChargeParams();
		params.setAccount("player1");
		// Types and expected page classes line up by index; each pass inits, loads the platforms
		// and opens platform 100.
		SDKType[] types = {SDKType.STORE, SDKType.GAME, SDKType.OBOX};
		String[] pages = {"store.PaySnailCardFragment", "game.PaySnailCardFragment", "obox.PayCardFragment"};
		List<String> answers = new ArrayList<String>();
		for (int i = 0; i < types.length; i++) {
			SnailDirectPay.initCharge(host, "12", "3", types[i], params, new FinishInitListener() {
				public void onSuccess() {
					answers.add("init");
				}

				public void onFailed() {
					answers.add("init failed");
				}
			});
			SnailDirectPay.getPlatforms(host, new PayService.OnRequestListener<Platforms>() {
				public void onSuccess(Platforms platforms) {
					answers.add("platforms");
				}

				public void onFailed(String message) {
					answers.add(message);
				}
			});
			// Both callbacks must answer once, in this order, before the page is opened.
			waitFor("the platform list", () -> answers.size() == 2);
			assertEquals("[init, platforms]", answers.toString());
			answers.clear();
			SnailDirectPay.toChargeActivity(host, 100, 0, listener);
			FragmentActivity payment = startNext(host);
			assertEquals("PaymentContainerActivity", payment.getClass().getSimpleName());
			assertEquals("com.snail.pay.sdk.fragment." + pages[i], page(payment).getClass().getName());
		}
		// After initCharge, the platform request goes to a different host than in j6.
		assertTrue(request("sdkPaymentDefine").startsWith("GET http://203.0.113.10/cms/"));

		// An unknown id gives a toast, starts nothing and adds no code.
		SnailDirectPay.toChargeActivity(host, 999, 0, listener);
		assertEquals(" 暂不支持该充值方式", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals("[2]", codes.toString());
	}

	@Test
	public void w1StoreWebTabsAndTheirBridge() throws Exception {
		SnailPay.storeCharge(host, storeParams(0), center);
		FragmentActivity store = startNext(waitStarted(host));
		// Indexed by tab; index 2 is the native grid and has no web view, so it is skipped.
		String[] urls = {"http://store.example/sms", "http://store.example/data", null, "http://store.example/game"};
		for (int i : new int[] {0, 1, 3}) {
			assertEquals(urls[i], shadowOf(webView(store, i)).getLastLoadedUrl());
		}
		WebView web = webView(store, 0);
		// a link off the store's site opens outside the view that holds the bridge
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
		assertEquals("http://elsewhere.example/page", shadowOf(store).getNextStartedActivity().getDataString());
		// The outside link leaves the web view's loaded url unchanged.
		assertEquals(urls[0], shadowOf(web).getLastLoadedUrl());
		// A link on the store's own site loads inside the view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://store.example/sms/2");
		assertEquals("http://store.example/sms/2", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("AndroidInterface");

		// The login request is kept in logins, and answering it with a new account changes what
		// getLoginInfo returns.
		assertEquals("login-1", js(bridge, "getLoginInfo"));
		js(bridge, "login");
		waitFor("the login request", () -> logins.size() == 1);
		logins.get(0).setAccountName("player2", "login-2");
		assertEquals("login-2", js(bridge, "getLoginInfo"));

		js(bridge, "getUsePlatformId");
		// The ids come back as a JavaScript call on the page, carrying the same string as in j6.
		waitFor("the ids", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
		assertEquals("javascript:OnGetUsePlatformId(\"200|446|196|224\")", shadowOf(web).getLastEvaluatedJavascript());

		// pay with no order: the wallet's answer goes back to the page
		js(bridge, "snailNetworkHallPay", "player2", ALIPAY_SOURCE, 200);
		// The page hears -2005 while unpaid and 0 once paid.
		waitFor("unpaid", () -> "javascript:OnSnailNetworkHallPay(-2005)".equals(shadowOf(web).getLastLoadedUrl()));
		PayTask.setNextResultStatus("9000");
		js(bridge, "snailNetworkHallPay", "player2", ALIPAY_SOURCE, 200);
		waitFor("paid", () -> "javascript:OnSnailNetworkHallPay(0)".equals(shadowOf(web).getLastLoadedUrl()));
		// UnionPay answers the store's activity; the page hears the answer toPay kept a listener for
		js(bridge, "snailNetworkHallPay", "player2", UNIONPAY, 446);
		// The wallet screen's tn is checked before UnionPay's cancel answer reaches the page.
		assertEquals("20260101120000", unionPayReturns(store));
		waitFor("UnionPay's cancel", () -> "javascript:OnSnailNetworkHallPay(-2005)".equals(shadowOf(web).getLastLoadedUrl()));
		// pay an order: the confirm page
		js(bridge, "snailNetworkHallPay", "player2", "60兔兔币", "ORDER1", "6.00", ALIPAY, 200);
		// With an order, the bridge opens the payment container with TO_ORDER as its intent data.
		Intent confirm = shadowOf(store).getNextStartedActivity();
		assertEquals("PaymentContainerActivity TO_ORDER",
				confirm.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + confirm.getDataString());

		js(bridge, "Log", "话费充值");
		// The title change is posted to the main looper, so the looper is run before the text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("话费充值", ((TextView) store.findViewById(ResUtil.getViewId("snailpay_title_text"))).getText().toString());
		// After setTitleViewAction with 2, the back button's click goes to the page as
		// OnTitleViewClick.
		js(bridge, "setTitleViewAction", 2);
		store.findViewById(ResUtil.getViewId("snailpay_title_button_back")).performClick();
		assertEquals("javascript:OnTitleViewClick()", shadowOf(web).getLastLoadedUrl());
		js(bridge, "finish");
		assertTrue(store.isFinishing());
		// No code reached the host listener, because every web payment answered the page instead.
		assertEquals("[]", codes.toString());
	}

	/** UnionPay's screen the SDK started for result, run with its answer; the result the host receives. */
	private Intent unionPayAnswer() {
		// Takes the started-for-result intent off the host, so each call consumes one UnionPay
		// start.
		Intent wallet = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("20260101120000", wallet.getStringExtra("tn"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, wallet).setup().get();
		return shadowOf(pay).getResultIntent();
	}

	private static WebView webView(FragmentActivity store, int tab) {
		return (WebView) view(tab(store, tab), "snailpay_webview");
	}

	/** Calls a method of the page's JS bridge as the page does. */
	private static Object js(Object bridge, String name, Object... args) throws Exception {
		// Matches by name and argument count only and takes the first such method, so the bridge
		// must not have two methods with the same count.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}


	private static <A extends Activity> A waitStarted(A from) {
		// peek leaves the start in place for startNext to take.
		waitFor("the SDK's screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return from;
	}

	/** The fragment of the store centre's tab. */
	private static Fragment tab(FragmentActivity store, int position) {
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
		return store.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + ResUtil.getViewId("snailpay_tab_pager") + ":" + position);
	}

	private static void clickPlatform(GridView grid, int platformId) {
		int position = 0;
		// The id must be in the cached list, because the search has no bound.
		while (RechargeDataCache.getInstance().platforms.get(position).getPlatformId() != platformId) {
			position++;
		}
		// The index in the cached list is used as both the grid position and the id.
		grid.performItemClick(null, position, position);
	}

	/** Pays on the snail card page (P5) and confirms the success page. */
	private static void paySnailCard(FragmentActivity payment) {
		((EditText) view(page(payment), "snailpay_input_password")).setText("1234567890");
		view(page(payment), "snailpay_pay_button").performClick();
		// A captcha is answered after the pay click, before the success page appears.
		answerCaptcha();
		waitFor("the success page", () -> page(payment).getClass().getSimpleName().equals("PayOkFragment"));
		view(page(payment), "snailpay_ok_button").performClick();
	}
}
