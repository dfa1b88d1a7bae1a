/*
 * Collects the phone number and bank card number for voice payment, then asks the server about the
 * card before placing an order. The two inputs are written into the shared RechargeDataCache
 * payment parameters. A BankCardInfoSession reply with code "0000" leads straight to a
 * PayOneSession order. Any other code stores the reply in the cache and hands over to
 * PayPhoneInfoFragment, which collects the extra fields the reply lists. An order reply with code
 * "1" goes to finishOrder; other codes and request errors are shown in an alert.
 */
package com.snail.pay.sdk.fragment.common;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.BankCardInfo;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.BankCardInfoSession;
import com.snail.pay.sdk.core.session.order.PayOneSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

import java.math.BigDecimal;

/**
 * 语音支付
 * 
 * 
 */
public class PayPhoneFragment extends PayBaseFragment implements
		View.OnClickListener {
	private View layout;
	private EditText phoneEdit;
	private EditText backNoEdit;
	private TextView textMoney;
	private TextView textUnit;
	private TextView textPrice;
	private View nextPay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = SnailPayUtil.inflateView(inflater, container,
				ResUtil.getLayoutId("snailpay_pay_phone_activity"));
		// A null inflation ends creation early, with no view and none of the fields below set.
		if (view == null) {
			return null;
		}
		RechargeDataCache cache = RechargeDataCache.getInstance();
		// 显示标题
		initTitle(view, "语音支付");

		// 设置充值信息
		layout = view.findViewById(ResUtil.getViewId("sanilpay_layout_main"));
		phoneEdit = (EditText) view.findViewById(ResUtil
				.getViewId("snailpay_input_phone"));
		// Prefills the phone field through SnailPayUtil; the user can still edit it before paying.
		phoneEdit.setText(SnailPayUtil.getPhoneNumber(_mContext));
		backNoEdit = (EditText) view.findViewById(ResUtil
				.getViewId("snailpay_input_backno"));
		// 充值价格
		textPrice = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_text_price"));
		BigDecimal price = getChargePrice(cache.paymentParams.card,
				cache.paymentParams.amount);
		// The price label's own layout text is the format template, and the charge price is its
		// argument. The result is rendered with Html.fromHtml, so any markup in the template takes
		// effect.
		String money_tips = String.format(textPrice.getText().toString(),
				price.toString());
		textPrice.setText(Html.fromHtml(money_tips));

		// 充值金额
		textMoney = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_text_money"));
		// The displayed amount is the card's unit money times the purchase count, e.g. money 10
		// and amount 3 display "30".
		textMoney.setText(String.valueOf(cache.paymentParams.card.getMoney()
				* cache.paymentParams.amount));
		// 单位
		textUnit = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_text_money_lablel"));
		textUnit.setText(cache.paymentParams.card.getCurrencyName());

		// 确认支付
		nextPay = view.findViewById(ResUtil.getViewId("snailpay_next_button"));
		nextPay.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The main layout is made visible here, once the hosting activity has been created, and
		// not during inflation.
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nextPay)) {
			final RechargeDataCache cache = RechargeDataCache.getInstance();
			// Both inputs must be non-empty. An empty one shows its own hint text as the alert and
			// returns before any request is sent.
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				AlertUtil.show(_mContext, phoneEdit.getHint().toString());
				return;
			}
			if (TextUtils.isEmpty(backNoEdit.getText().toString())) {
				AlertUtil.show(_mContext, backNoEdit.getHint().toString());
				return;
			}
			// Both values are stored in the shared payment parameters before the card lookup is
			// sent below.
			cache.paymentParams.mobileno = phoneEdit.getText().toString();
			cache.paymentParams.bankcardno = backNoEdit.getText().toString();
			// 根据卡信息获取
			getPayService().getRequest(
					_mContext,
					new BankCardInfoSession(
							new OnFinishListener<BankCardInfo>() {
								@Override
								public void notifyUIRefresh(BankCardInfo entry) {
									// Only the exact code "0000" skips the extra-information step.
									// Any other code, including null, takes the else branch.
									if ("0000".equals(entry.getCode())) {
										// 不需要额外信息
										buildOrder(new PayOneSession(
												new OnFinishListener<Order>() {
													@Override
													public void notifyUIRefresh(
															Order entry) {
														// Any code other than "1", including null, is
														// treated as an order failure, and only the returned
														// message is shown.
														if (!"1".equals(entry
																.getCode())) {
															// 下单异常
															AlertUtil
																	.show(_mContext,
																			entry.getMessage());
															return;
														}
														finishOrder(entry);
													}

													@Override
													public void notifyShowError(
															String message) {
														AlertUtil.show(
																_mContext,
																message);
													}
												}));
									} else {
										// 需要额外信息
										RechargeDataCache.getInstance().paymentParams.entry = entry;
										startFragment(new PayPhoneInfoFragment());
									}
								}

								@Override
								public void notifyShowError(String message) {
									// 获取异常
									AlertUtil.show(_mContext, message);
								}
							}));
		}
	}

}
