/*
 * Shows a fixed order summary for this payment channel and places the order after a captcha.
 * onCreateView binds the text views, then calls initOrderInfo, which fills them from the card and
 * amount in RechargeDataCache. A tap on the pay button opens a captcha dialog. Its callback stores
 * the captcha value and random string in the cache and sends a PayUnipaySession. A reply with code
 * "1" goes to finishOrder; any other reply shows an alert.
 */
package com.snail.pay.sdk.fragment.common;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.order.PayUnipaySession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

import java.math.BigDecimal;

/**
 * 联动优势充值
 * 
 * 
 */
public class PayUnFragment extends PayBaseFragment implements View.OnClickListener {

	private TextView productName;
	private TextView compay;
	private TextView tel;
	private TextView price;// 应付金额
	private TextView money;// 充值金额
	private Button buttonPay;// 确认支付按钮

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = SnailPayUtil.inflateView(inflater, container, ResUtil
				.getLayoutId("snailpay_pay_payun_activity"));
		if (view == null) {
			return null;
		}
		// 显示标题
		initTitle(view, RechargeDataCache.getInstance().paymentParams.platformName);

		// 然后显示信息
		displayMyPage(View.VISIBLE);
		productName = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_payun_text_product_name"));
		compay = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_payun_text_compay"));
		tel = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_payun_text_tel"));
		price = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_payun_text_price"));
		money = (TextView) view.findViewById(ResUtil
				.getViewId("snailpay_payun_text_money"));
		buttonPay = (Button) view.findViewById(ResUtil
				.getViewId("snailpay_pay_button"));
		// initOrderInfo writes into every field bound above, so it must run after all of them are
		// looked up.
		initOrderInfo();
		return view;
	}

	/**
	 * 初始化充值信息
	 */
	public void initOrderInfo() {
		RechargeDataCache cache = RechargeDataCache.getInstance();
		productName.setText(String.format("购买产品: 示例商店%s%s",
				cache.paymentParams.card.getMoney(), cache.paymentParams.card.getCurrencyName()));
		compay.setText("开发商: 示例商店");
		// The credited amount is unit money times count, e.g. 10 and 2 show 20 followed by the
		// currency name. The number sits in a red font tag rendered by Html.fromHtml.
		money.setText(Html.fromHtml("充值金额: <font color=\"#ff363f\">"
				+ (cache.paymentParams.card.getMoney() * cache.paymentParams.amount)
				+ "</font>" + cache.paymentParams.card.getCurrencyName()));
		// The payable price uses BigDecimal multiplication, so the card price's decimal places are
		// kept, e.g. 6.00 times 2 gives 12.00.
		price.setText(Html.fromHtml("应付金额: <font color=\"#ff363f\">"
				+ cache.paymentParams.card.getPrice().multiply(new BigDecimal(cache.paymentParams.amount))
				+ "</font>元"));
		tel.setText("客服电话: 000-00000000");
		buttonPay.setText("确认支付");
		buttonPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonPay)) {
			// No order is sent until the captcha dialog calls back.
			showCaptchaDialog(_mContext, 0,
					new CaptchaDialog.OnDialogCallbackListener() {
						@Override
						public void onCaptchaCallback(int code, String captchaValue, String random) {
							// The captcha answer and random string go into the shared payment
							// parameters before the session is created.
							RechargeDataCache.getInstance().paymentParams.captchaValue = captchaValue;
							RechargeDataCache.getInstance().paymentParams.random = random;
							buildOrder(new PayUnipaySession(new OnFinishListener<Order>() {
								@Override
								public void notifyUIRefresh(Order entry) {
									// Any code other than "1", including null, counts as a
									// failure, and only the message is shown.
									if (!"1".equals(entry.getCode())) {
										AlertUtil.show(_mContext,
												entry.getMessage());
										return;
									} else {
										finishOrder(entry);
									}
								}

								@Override
								public void notifyShowError(String message) {
									AlertUtil.show(_mContext, message);
								}
							}, _mContext));
						}
					});
		}
	}

}
