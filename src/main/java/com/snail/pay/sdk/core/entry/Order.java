/*
 * Fills an order from a response: the base parse runs first, and only when isOk holds are the
 * nested imprestOrder, passport and currency objects built, along with payUrl and paymentParams,
 * each only when its key is present. Any failure, whether from the base parse or from a read
 * below, surfaces as a JSONException. The second constructor builds the same shape locally from
 * the caller's values, leaving currency and payUrl null.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.sdk.core.entry.BaseEntry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order: from an order response, or built locally for a confirmed order.
 */
public class Order extends BaseEntry {

	private ImprestOrder imprestOrder;
	private Passport passport;
	private Currency currency;
	private String payUrl;
	private String paymentParams;	/*paymentParams 对象的 JSON 文本*/

	//===========================================================================================

	public Order() {
	}

	/**
	 * A locally built order: paymentParams is the caller's order text. platformId is not kept.
	 */
	public Order(String paymentParams, String account, int platformId, String orderNo, double money) {
		this.paymentParams = paymentParams;
		this.passport = new Passport();
		this.passport.account = account;
		this.imprestOrder = new ImprestOrder();
		this.imprestOrder.orderNo = orderNo;
		this.imprestOrder.money = money;
	}

	//===========================================================================================

	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try {
			super.parseEntry(data, headers);
			// When the response is not ok, nothing is read and every field keeps its earlier
			// value, which is null for a fresh Order.
			if (isOk()) {
				if (jsonObject.has("imprestOrder")) {
					JSONObject json = jsonObject.getJSONObject("imprestOrder");
					imprestOrder = new ImprestOrder();
					// A missing orderNo or money leaves null or 0.0, and getDouble also accepts a
					// numeric string.
					if (json.has("orderNo")) imprestOrder.orderNo = json.getString("orderNo");
					if (json.has("money")) imprestOrder.money = json.getDouble("money");
				}
				if (jsonObject.has("passport")) {
					passport = new Passport();
					// Unlike the order fields, account is required once passport is present:
					// getString throws when it is missing, and the whole parse then fails.
					passport.account = jsonObject.getJSONObject("passport").getString("account");
				}
				if (jsonObject.has("currency")) {
					currency = new Currency();
					currency.name = jsonObject.getJSONObject("currency").getString("name");
				}
				if (jsonObject.has("payUrl"))
					payUrl = jsonObject.getString("payUrl");
				// An object comes back as its JSON text.
				if (jsonObject.has("paymentParams"))
					paymentParams = jsonObject.getString("paymentParams");
			}
		} catch (Exception e) {
			// Only the message is carried into the new exception; the original stack trace is not
			// attached.
			throw new JSONException(e.getMessage());
		}
	}

	//===========================================================================================

	public ImprestOrder getImprestOrder() {
		return imprestOrder;
	}

	public Passport getPassport() {
		return passport;
	}

	/** Null when the response has no currency. */
	public Currency getCurrency() {
		return currency;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getPaymentParams() {
		return paymentParams;
	}

	//===========================================================================================

	public static class ImprestOrder {
		private String orderNo;
		private double money;

		public String getOrderNo() {
			return orderNo;
		}

		public double getMoney() {
			return money;
		}
	}

	public static class Passport {
		private String account;

		public String getAccount() {
			return account;
		}
	}

	public static class Currency {
		private String name;

		public String getName() {
			return name;
		}
	}
}
