/*
 * Checks the parsing rules and branch decisions the pay SDK's jobs depend on, one test per rule,
 * using the Robolectric host activity and the listener that JobTestBase supplies. JSON bodies go
 * through the parse helper, which presets the code to "-1" before parseEntry, as a real response
 * would be read. Wallet-return tests launch entry activities with built intents and collect the
 * pay listener's callbacks in heard, while entry-level result codes land in the base class's codes
 * list. Several tests first put values into the shared RechargeDataCache singleton, because the
 * classes under test read their payment params from it.
 */
package com.snail.pay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.snail.pay.sdk.ChargeParams;
import com.snail.pay.sdk.JobTestBase;
import com.snail.pay.sdk.SnailDirectPay;
import com.snail.pay.sdk.SnailPay;
import com.snail.pay.sdk.StoreParams;
import com.snail.pay.sdk.core.alipay.PayResult;
import com.snail.pay.sdk.core.entry.BankCardInfo;
import com.snail.pay.sdk.core.entry.Banks;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.CheckOrder;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.core.hander.UpompXmlHander;
import com.snail.pay.sdk.core.session.order.PaySnailCardSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.fragment.game.GamePayment;
import com.snail.pay.sdk.fragment.store.PaymentContainerActivity;
import com.snail.pay.sdk.fragment.store.StorePayment;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.pay.sdk.wxapi.WXPayEntryActivity2;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.SnailEngine;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.LogDiskLruCache;
import com.snail.sdk.core.util.ResUtil;
import com.snail.sdk.core.util.ShareUtil;
import com.snail.sdk.core.util.SnailUtil;
import com.tortetro.cjg.TencentPayActivity;
import com.tortetro.cjg.wxapi.TencentPayResultReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** The rules and branches the jobs of shared/jobs.md rest on. */
public class RulesTest extends JobTestBase {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards; the log cache test
	 * writes its file here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What the pay listeners heard: "ok text" or "fail text". */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Each callback is recorded as "ok msg" or "fail msg", dropping the success code, so one
	 * assertEquals on heard checks the whole ordered sequence of outcomes.
	 */
	private final OnPlatformPayFinshListener payListener = new OnPlatformPayFinshListener() {
		public void onPaySuccess(int code, String msg) {
			heard.add("ok " + msg);
		}

		public void onPayFailed(String msg) {
			heard.add("fail " + msg);
		}
	};

	@Test
	public void baseEntryTakesTheFirstCodeKeyAndItsMessage() throws Exception {
		// Both "code" and "result" are present, and the entry reports "0", the result value,
		// taking its message from "msg".
		Order order = parse(new Order(), "{\"code\":\"1\",\"result\":\"0\",\"msg\":\"余额不足\",\"imprestOrder\":{\"orderNo\":\"A1\"}}");
		assertEquals("0", order.getCode());
		assertEquals("余额不足", order.getMessage());
		assertEquals("A1", order.getImprestOrder().getOrderNo());
		// Here "code" wins over "msgcode", and "message" is taken over "msg".
		order = parse(new Order(), "{\"msgcode\":\"19\",\"code\":\"1\",\"message\":\"下单成功\",\"msg\":\"x\"}");
		assertEquals("1", order.getCode());
		assertEquals("下单成功", order.getMessage());
		// A body with only a version reports that number as the code, turned into the string "2",
		// with a fixed success message.
		order = parse(new Order(), "{\"version\":2}");
		assertEquals("2", order.getCode());
		assertEquals("获得数据成功", order.getMessage());
		// With no code key of any kind, the preset "-1" stays and the rest of the body is not
		// read.
		order = parse(new Order(), "{\"imprestOrder\":{\"orderNo\":\"A1\"}}");
		assertEquals("-1", order.getCode());
		assertNull("a body with no code key is not read", order.getImprestOrder());
		// The JSONException reaches the caller rather than being turned into an error code.
		try {
			parse(new Order(), "<html>502</html>");
			fail("a body that is not JSON must fail the parse");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void platformsListRowsSubPlatformsAndLegacyFormat() throws Exception {
		// The list is a table: header names the columns once, and each data row gives its values
		// in that column order.
		JSONArray header = new JSONArray(Arrays.asList("iId", "sName", "cPayPlatformId", "cIsEntry", "cDirectPayment", "sContent", "sExtra"));
		JSONArray data = new JSONArray()
				.put(row(1, "游戏点卡", "223", "1", "0", "[{\"iId\":2},{\"iId\":9}]", "{}"))
				.put(row(2, "街舞一卡通", "223", "0", "0", "[]", "{\"cSubPayPlatformId\":\"10\"}"))
				.put(row(3, "支付宝", "200", "1", "1", "[]", "{}"));
		JSONObject list = new JSONObject().put("header", header).put("data", data);
		List<Platform> platforms = parse(new Platforms(), new JSONObject().put("code", "1").put("version", 1)
				.put("list", list).toString()).getPayStates();
		// Row 2 has cIsEntry "0", so it is not listed on its own. Row 1's sContent names ids 2 and
		// 9; only 2 exists, giving one sub-platform whose id, 10, comes from row 2's sExtra.
		assertEquals(2, platforms.size());
		assertEquals(223, platforms.get(0).getPlatformId());
		assertEquals(1, platforms.get(0).getSubPlatforms().size());
		assertEquals(10, platforms.get(0).getSubPlatforms().get(0).getSubPlatformId());
		assertEquals(200, platforms.get(1).getPlatformId());
		// The row carries no telephone, so the parser supplies one for platform 200.
		assertEquals("95188", platforms.get(1).getPlatformTelephone());
		assertEquals("1", platforms.get(1).getcDirectPayment());

		// payStates wins over list, and drops the disabled ids.
		JSONArray payStates = new JSONArray().put(new JSONObject().put("name", "支付宝网页").put("platformId", 171))
				.put(new JSONObject().put("name", "支付宝").put("platformId", new JSONArray().put(200)));
		// With payStates present, 171 is dropped and 200 is kept even though its platformId is
		// wrapped in an array.
		platforms = parse(new Platforms(), new JSONObject().put("version", 1).put("payStates", payStates)
				.put("list", list).toString()).getPayStates();
		assertEquals(1, platforms.size());
		assertEquals(200, platforms.get(0).getPlatformId());

		// An empty sContent is not a JSON array; the exception escapes the whole parse instead of
		// the row being skipped.
		data.put(row(4, "坏行", "100", "1", "0", "", "{}"));
		try {
			parse(new Platforms(), new JSONObject().put("code", "1").put("list", list).toString());
			fail("a row without sContent fails the whole list");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void cardsOneYuanCardAndGameCardFilter() throws Exception {
		JSONArray cards = new JSONArray().put(card(11, 6, 60, 200)).put(card(19, 1, 1, 200))
				.put(card(21, 5, 1, 223)).put(card(22, 9, 90, 223));
		Cards entry = parse(new Cards(), new JSONObject().put("code", "1").put("cards", cards).toString());
		// Card 19 (price 1, money 1) is taken out of the list as the one-yuan card; card 21, with
		// money 1 but price 5, stays.
		assertEquals(Arrays.asList(11, 21, 22), ids(entry.getCards()));
		assertEquals(19, entry.getOneCard().getId());
		assertEquals(0, entry.getCards().get(0).getPrice().compareTo(new BigDecimal(6)));
		// getCards(7) returns only cards 21 and 22, the two with PLATMENT_ID 223, while -1 returns
		// the full list.
		assertEquals(Arrays.asList(21, 22), ids(entry.getCards(7)));
		assertEquals(Arrays.asList(11, 21, 22), ids(entry.getCards(-1)));

		// Without a code key the cards are not read, and getCards gives an empty list rather than
		// null.
		assertTrue(parse(new Cards(), new JSONObject().put("cards", cards).toString()).getCards().isEmpty());
		// the same entry parsing a list with no one-yuan card keeps none from before
		parse(entry, new JSONObject().put("code", "1").put("cards", new JSONArray().put(card(11, 6, 60, 200))).toString());
		assertNull(entry.getOneCard());
		// Once the code is "1", a missing "cards" array is an error, not an empty list.
		try {
			parse(new Cards(), "{\"code\":\"1\",\"message\":\"ok\"}");
			fail("a list without cards must fail");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void orderAndOrderStateAsTheCallersReadThem() throws Exception {
		String body = "{\"code\":\"1\",\"message\":\"下单成功\",\"imprestOrder\":{\"orderNo\":\"SP1\",\"money\":6.0},"
				+ "\"passport\":{\"account\":\"player1\"},\"currency\":{\"name\":\"兔兔币\"},\"payUrl\":\"http://imprest.api.example/pay/SP1\","
				+ "\"paymentParams\":{\"source\":\"out_trade_no=SP1&total_fee=6.00\"}}";
		Order order = parse(new Order(), body);
		assertEquals(6.0, order.getImprestOrder().getMoney(), 0);
		assertEquals("player1", order.getPassport().getAccount());
		assertEquals("兔兔币", order.getCurrency().getName());
		assertEquals("http://imprest.api.example/pay/SP1", order.getPayUrl());
		// The paymentParams object is kept as JSON text, so callers parse it again to reach its
		// fields.
		assertEquals("out_trade_no=SP1&total_fee=6.00", new JSONObject(order.getPaymentParams()).getString("source"));
		// getResult returns the raw body unchanged, for callers that need the whole response.
		assertEquals(body, order.getResult());

		CheckOrder state = parse(new CheckOrder(), "{\"payState\":1,\"imprestState\":\"0\"}");
		// A numeric payState comes back as the string "1".
		assertEquals("1", state.getPayState());
		assertEquals("0", state.getImprestState());
		// A top-level array cannot be read as an order state and throws.
		try {
			parse(new CheckOrder(), "[]");
			fail("an order state that is not an object must fail");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void banksAndBankCardInfo() throws Exception {
		// Credit banks are JSON objects, and the one with isuser false is dropped; debit banks
		// arrive as JSON strings holding objects, with isuser as the string "true", and are still
		// read.
		Banks banks = parse(new Banks(), "{\"credit\":[{\"name\":\"招商银行\",\"bankcd\":\"CMB\",\"isuser\":true},"
				+ "{\"name\":\"停用银行\",\"bankcd\":\"OFF\",\"isuser\":false}],"
				+ "\"debit\":[\"{\\\"name\\\":\\\"工商银行\\\",\\\"bankcd\\\":\\\"ICBC\\\",\\\"isuser\\\":\\\"true\\\"}\"]}");
		assertEquals(1, banks.getCredit_banks().size());
		assertEquals("CMB", banks.getCredit_banks().get(0).getBankcd());
		assertEquals("ICBC", banks.getDebit_banks().get(0).getBankcd());

		// reference and refname are parallel lists split on "|": each reference flag says whether
		// the field of the same position is shown.
		BankCardInfo info = parse(new BankCardInfo(), "{\"code\":\"0001\",\"message\":\"请补充持卡人信息\",\"amount\":6.0,"
				+ "\"accountNum\":\"6222\",\"reference\":\"1|1|0|1\",\"refname\":\"name|idtype|ip|bankaddr\"}");
		assertEquals(0, info.getAmount().compareTo(new BigDecimal(6)));
		// The key order of refname is kept in getInfos.
		assertEquals(Arrays.asList("name", "idtype", "ip", "bankaddr"), new ArrayList<String>(info.getInfos().keySet()));
		assertTrue(info.getInfos().get("name").isShow());
		// idtype has flag 1 yet is hidden; ip, with flag 0, is hidden too.
		assertFalse("idtype is always hidden", info.getInfos().get("idtype").isShow());
		assertFalse(info.getInfos().get("ip").isShow());
		assertTrue(info.getInfos().get("bankaddr").isShow());
		// A single field with no "|" gives no infos.
		assertTrue(parse(new BankCardInfo(), "{\"code\":\"0001\",\"reference\":\"1\",\"refname\":\"name\"}").getInfos().isEmpty());
		// Two flags against three names do not match, so no infos are built at all.
		assertTrue(parse(new BankCardInfo(), "{\"code\":\"0001\",\"reference\":\"1|1\",\"refname\":\"name|ip|idtype\"}").getInfos().isEmpty());
	}

	@Test
	public void payResultSplitsTheWalletAnswer() {
		// Sections are split at "};" boundaries, so braces inside result, as in sign={s}, stay
		// part of its value.
		PayResult result = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&success=\"true\"&sign={s}}");
		assertEquals("9000", result.getResultStatus());
		assertEquals("处理成功", result.getMemo());
		assertEquals("partner=\"2088\"&success=\"true\"&sign={s}", result.getResult());
		// A missing section reads as null, and so does every section of a null answer.
		result = new PayResult("resultStatus={6001}");
		assertEquals("6001", result.getResultStatus());
		assertNull(result.getMemo());
		assertNull(new PayResult(null).getResultStatus());
	}

	@Test
	public void logCacheStoresLinesEncryptedAndReadsThemBack() throws Exception {
		File dir = tmp.newFolder("sdklog");
		// The static instance is cleared so that open works on this test's folder.
		LogDiskLruCache.instance = null;
		LogDiskLruCache cache = LogDiskLruCache.open(dir);
		cache.addOneLog("2024-01-01 error 支付失败");
		cache.addOneLog("second");
		cache.close();
		// Each log is one line in sdklogfile, written encrypted as lowercase hex rather than as
		// the plain text.
		List<String> lines = Files.readAllLines(new File(dir, "sdklogfile").toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("[0-9a-f]+"));

		cache = LogDiskLruCache.open(dir);
		// logs is private, so reflection is used to read the decrypted lines back.
		Field logs = LogDiskLruCache.class.getDeclaredField("logs");
		logs.setAccessible(true);
		assertEquals(Arrays.asList("2024-01-01 error 支付失败", "second"), logs.get(cache));
		// at 100 the newest 50 stay, in a list of their own (not a view that keeps the rest)
		for (int i = 3; i <= 100; i++) {
			cache.addOneLog("log " + i);
		}
		assertEquals(ArrayList.class, logs.get(cache).getClass());
		assertEquals(50, ((List<?>) logs.get(cache)).size());
		cache.close();
		// Closing writes the trimmed list, so the file also shrinks to 50 lines.
		assertEquals(50, Files.readAllLines(new File(dir, "sdklogfile").toPath()).size());
	}

	@Test
	public void wifiAddressReadsLowByteFirst() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf((WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("192.168.1.20", SnailUtil.getIPAddress(host));
	}

	@Test
	public void platformLimits() {
		// getPlatformLimit gives the cap as display text, null where there is none;
		// checkPlatformLimit returns the error text or null.
		BaseFragment page = new BaseFragment();
		assertNull("Alipay shows no cap", page.getPlatformLimit(200));
		assertEquals("5000", page.getPlatformLimit(446));
		assertEquals("1万", page.getPlatformLimit(229));
		assertEquals("500", page.getPlatformLimit(100));
		// For 196 the cap is 3000, and it is inclusive: 3001 is refused while 3000 passes.
		assertEquals("超过单笔金额上限，单笔最大金额上限为：3000", page.checkPlatformLimit(196, 3001));
		assertNull(page.checkPlatformLimit(196, 3000));
		// With no cap, even 1000000 passes.
		assertNull(page.checkPlatformLimit(200, 1000000));
		assertEquals("超过单笔金额上限，单笔最大金额上限为：500", page.checkPlatformLimit(181, 501));
	}

	/** The disabled and unknown ids are J4's (EntryJobsTest); these checks come before them. */
	@Test
	public void toPayChecksBeforeAnyWallet() {
		PayService service = PayService.getInstance(host);
		// With no listener nothing can be called back, so the complaint goes to an alert dialog
		// instead.
		service.toPay(host, 200, "x", null);
		assertEquals("请指定回调方法.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With a listener but null payment params, the failure goes to onPayFailed without
		// reaching any wallet.
		service.toPay(host, 171, null, payListener);
		assertEquals(Arrays.asList("fail paymentParams error."), heard);
	}

	@Test
	public void confirmAcceptsTheFourWalletsInBothModes() {
		// For each of the four ids, confirm opens the store container with data "TO_ORDER" and
		// records the id in the cache's payment params.
		for (int id : new int[] {196, 200, 224, 446}) {
			SnailPay.storeToPayByConfirm(host, "player1", "60兔兔币", "SP" + id, "6.00", "{}", id, listener);
			Intent started = shadowOf(host).getNextStartedActivity();
			assertEquals(PaymentContainerActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("TO_ORDER", started.getDataString());
			assertEquals(id, RechargeDataCache.getInstance().paymentParams.platformId);
		}
		// Game mode opens GamePayment instead of the store container.
		SnailPay.gameToPayByConfirm(host, "player1", "60兔兔币", "SP1", "6.00", "{}", 446, listener);
		assertEquals(GamePayment.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// Opening the confirm pages reports nothing to the listener.
		assertTrue(codes.isEmpty());
	}

	/** success, fail and cancel as sent are J5's (EntryJobsTest); no result intent is a cancel. */
	@Test
	public void unionPayResultForwardingIgnoresCaseAndReportsNothingElse() {
		// SUCCESS gives 1 and Cancel gives 2 whatever their case; "unknown" reports nothing, and a
		// null intent counts as a cancel (2), hence [1, 2, 2].
		for (String result : new String[] {"SUCCESS", "Cancel", "unknown"}) {
			SnailPay.sendUpmpPayResult(new Intent().putExtra("pay_result", result), listener);
		}
		SnailPay.sendUpmpPayResult(null, listener);
		assertEquals(Arrays.asList(1, 2, 2), codes);
	}

	@Test
	public void upompXmlResultReadsTheCodeAndTheDescription() throws Exception {
		// The subclass records each PayResult callback so the handler's conversion can be checked.
		UpompXmlHander hander = new UpompXmlHander() {
			public void PayResult(int result, String resultDesc) {
				heard.add(result + " " + resultDesc);
			}
		};
		for (String xml : new String[] {"<upomp><respCode>0000</respCode></upomp>",
				"<upomp><respCode>9999</respCode><respDesc>余额不足</respDesc></upomp>"}) {
			// The message object is the XML as UTF-8 bytes; what is 0.
			hander.handleMessage(Message.obtain(hander, 0, xml.getBytes(StandardCharsets.UTF_8)));
		}
		// Code 0000 becomes 1 with a fixed text; any other code becomes -1 with the respDesc text.
		assertEquals(Arrays.asList("1 完成支付", "-1 余额不足"), heard);
	}

	/** An extend given to one charge is not sent with a later charge that has none. */
	@Test
	public void aLaterChargeWithoutExtendSendsNone() {
		ChargeParams params = new ChargeParams();
		params.setAccount("player1");
		params.setExtend("pass-1");
		SnailDirectPay.initCharge(host, "1", "1", SDKType.GAME, params, null);
		RechargeDataCache.getInstance().paymentParams = new PaymentParams();
		assertTrue(new PaySnailCardSession(null).buildParams().toString().contains("extend=pass-1"));
		// An empty extend counts as none: the key is left out entirely instead of being sent
		// empty.
		params.setExtend("");
		SnailDirectPay.initCharge(host, "1", "1", SDKType.GAME, params, null);
		assertFalse(new PaySnailCardSession(null).buildParams().toString().contains("extend"));
	}

	/** A price with cents keeps them on the pay pages and the card grids; whole prices drop ".0". */
	@Test
	public void pricesWithCents() throws Exception {
		// Card 1's PRICE is replaced by 6.5 after card() sets 6; card 2 keeps the whole price 50.
		List<Cards.Card> cards = Arrays.asList(new Cards().new Card(card(1, 6, 60, 200).put("PRICE", 6.5).toString()),
				new Cards().new Card(card(2, 50, 500, 200).toString()));
		BaseFragment page = new BaseFragment();
		// Two of card 1 cost 2 × 6.5 = 13, printed "13" without ".0".
		assertEquals("13", page.getChargePrice(cards.get(0), 2).toString());
		assertEquals("6.5", page.getChargePrice(cards.get(0), 1).toString());
		// 0.5 keeps its leading zero.
		assertEquals("0.5", page.getChargePrice(new Cards().new Card(card(3, 0, 1, 200).put("PRICE", 0.5).toString()), 1).toString());
		SnailEngine.getEngine().setApplicationContext(host.getApplicationContext());
		CardGridView grid = new CardGridView(host, null);
		// The rmb pattern shows price then money on two lines; 50 is printed without ".0".
		grid.setAdapter(host, 0, false, CardGridView.Pattern.select, CardGridView.PriceMode.rmb, cards, null);
		assertEquals("6.5元\n60兔兔币", text(grid, 0));
		assertEquals("50元\n500兔兔币", text(grid, 1));
		grid = new CardGridView(host, null);
		// The box adapter puts the money in parentheses after a space.
		grid.setOboxAdapter(host, 0, false, cards, null);
		assertEquals("6.5元\n(60 兔兔币)", text(grid, 0));
	}

	@Test
	public void qqAndWeChatReturnTexts() throws Exception {
		PaymentParams params = new PaymentParams();
		// The entries report through the listener held by the cache's payment params, so results
		// land in heard.
		params.finshListener = payListener;
		RechargeDataCache.getInstance().paymentParams = params;
		// A QQ return with no response parameter fails with the general text, as does ret -1
		// without retmsg; with retmsg, that text is passed on.
		qqReturns(TencentPayActivity.class, "qwallet100000:///pay?action=pay");
		qqReturns(TencentPayActivity.class, qqUri("{\"ret\":-1,\"data\":{\"retmsg\":\"登录态失效\"}}"));
		qqReturns(TencentPayActivity.class, qqUri("{\"ret\":-1}"));
		// With an appid in the order response, errCode -1 gets a WeChat prompt prefix, -5 passes
		// errStr on, and -5 without errStr falls back to the general text.
		params.orderResponse = "{\"paymentParams\":{\"appid\":\"wx0000000000000000\"}}";
		weChatReturns(-1, null);
		weChatReturns(-5, "签名错误");
		weChatReturns(-5, null);
		// Without an appid, even errCode 0 ends as a failure, with a text ending in ".".
		params.orderResponse = "{}";
		weChatReturns(0, null);
		assertEquals(Arrays.asList("fail 支付失败", "fail 登录态失效", "fail 支付失败", "fail 微信提示 — 支付失败",
				"fail 签名错误", "fail 支付失败", "fail 支付失败."), heard);

		// For 224 the WeChat entry reads a QQ answer and sends it as the result broadcast.
		heard.clear();
		// Platform 224 makes the WeChat entry read the QQ-style response and broadcast it instead
		// of calling back directly.
		params.platformId = 224;
		// The receiver passes the broadcast results on to payListener.
		host.registerReceiver(new TencentPayResultReceiver(payListener), new IntentFilter("com.snail.pay_result_receiver"));
		qqReturns(WXPayEntryActivity2.class, qqUri("{\"ret\":0,\"data\":{\"resultCode\":0}}"));
		qqReturns(WXPayEntryActivity2.class, qqUri("{\"ret\":0,\"data\":{\"resultCode\":-1,\"retmsg\":\"余额不足\"}}"));
		// The broadcasts are delivered only once the main looper runs, so heard fills here.
		shadowOf(Looper.getMainLooper()).idle();
		// resultCode 0 is success with a fixed text; -1 fails with retmsg.
		assertEquals(Arrays.asList("ok 完成支付", "fail 余额不足"), heard);
	}

	@Test
	public void rememberedPlatformNoLongerOffered() throws Exception {
		StoreParams store = storeParams(2);
		// J1 takes a remembered platform the list offers; one it no longer offers opens the charge centre.
		ShareUtil.save(host, "snailpay_platform_id_player1", 202);
		SnailPay.storeCharge(host, store, null);
		// storeCharge finishes after the platform list arrives, so the test polls until an
		// activity is started.
		waitFor("the charge centre", () -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals(StorePayment.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// No platform was chosen, so the id stays 0.
		assertEquals(0, RechargeDataCache.getInstance().paymentParams.platformId);
	}

	/** Parses a body as SnailHttpClient does: the code is preset to "-1" first. */
	private static <E extends BaseEntry> E parse(E entry, String body) throws JSONException {
		entry.setCode("-1");
		// No headers are passed; the parse results come from the body alone.
		entry.parseEntry(body.getBytes(StandardCharsets.UTF_8), new Header[0]);
		return entry;
	}

	private static JSONArray row(Object... values) {
		// The values become one positional row, matching the header's columns.
		return new JSONArray(Arrays.asList(values));
	}

	/**
	 * Keys are upper case as in the server's card list; the card name is derived from money and
	 * the currency is fixed.
	 */
	private static JSONObject card(int id, int price, int money, int platformId) throws JSONException {
		return new JSONObject().put("ID", id).put("CARD_NAME", "面值" + money).put("PRICE", price).put("MONEY", money)
				.put("CURRENCY_NAME", "兔兔币").put("PLATMENT_ID", platformId);
	}

	private static String text(CardGridView grid, int position) {
		// A fresh item view is built for the position and its text view is looked up by resource
		// name.
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(ResUtil.getViewId("snailpay_one_text"))).getText().toString();
	}

	private static List<Integer> ids(List<Cards.Card> cards) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Cards.Card c : cards) {
			ids.add(c.getId());
		}
		return ids;
	}

	private static String qqUri(String response) throws Exception {
		// The response JSON is URL-encoded into the response parameter, where the QQ entry reads
		// it.
		return "qwallet100000:///pay?action=pay&response=" + URLEncoder.encode(response, "UTF-8");
	}

	private static void qqReturns(Class<? extends Activity> entry, String uri) {
		// The entry is opened with ACTION_VIEW and the URI as data, then run through its start-up
		// lifecycle so it handles the return at once.
		Robolectric.buildActivity(entry, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
	}

	private static void weChatReturns(int errCode, String errStr) {
		// These are the two extras that WXAPIFactory's handleIntent turns into a pay response; a
		// null errStr reads back as absent text.
		Intent back = new Intent().putExtra("errCode", errCode).putExtra("errStr", errStr);
		Robolectric.buildActivity(WXPayEntryActivity2.class, back).setup();
	}
}
