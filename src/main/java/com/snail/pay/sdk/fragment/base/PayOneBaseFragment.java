/*
 * Single-product recharge screen where the user either picks a card tile from a grid or types a
 * custom quantity priced against the list's single card. The quick and phone tabs switch
 * `platformId` and request the cards again, and the results arrive through
 * `notifyCardGridViewRefresh`. `isCustomMode`, `num` and `cardsPosition` are shared by the focus,
 * text and click callbacks, and they decide which card and quantity the price line and the
 * submission use. Submitting writes card, amount and product name into the `RechargeDataCache`
 * singleton. Quick and phone platforms then open an inner fragment; any other platform goes
 * through a captcha dialog and an order session.
 */
package com.snail.pay.sdk.fragment.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.entry.Tabs;
import com.snail.pay.sdk.core.session.order.PayOneSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.common.ChooseBankFragment;
import com.snail.pay.sdk.fragment.common.PayPhoneFragment;
import com.snail.pay.sdk.listener.OnGridViewFocuslistener;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单品充值
 *
 */
public class PayOneBaseFragment extends PayBaseFragment implements OnGridViewFocuslistener, View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
	private static String TAG = "SNAILSDK_PayOneBaseFragment";
	protected View view;
	protected View custom_layout;
	protected View tab_layout;
	protected View buttonPay;
	protected TextView textPrice;
	protected CardGridView gridView;
	protected EditText customMoney;
	/**
	 * Quantity multiplied by the card's money. It is 1 after a grid pick, the parsed custom input
	 * in custom mode, and 0 when that input is empty or not a number.
	 */
	protected int num = 1;
	/**
	 * Grid position handed to the adapter; -1 means nothing is preselected, and a tab switch
	 * resets it to -1.
	 */
	protected int cardsPosition = -1;
	/**
	 * Set when the custom field gains focus and cleared by `hideKeyboard`, so `onItemFocus` only
	 * hides the keyboard when it was raised.
	 */
	protected boolean isKeyboardShowing;
	/**
	 * True once the custom field gains focus and false after a grid item is focused; chooses
	 * between the single card with typed quantity and the grid card with quantity 1.
	 */
	protected boolean isCustomMode = false;

	/**
	 * `LinkedHashMap` keeps insertion order, so the quick tab is set up first; each key is also
	 * substituted into the tab view id names.
	 */
	protected final Map<String, Tabs> tabs = new LinkedHashMap<String, Tabs>() {
		private static final long serialVersionUID = 1L;
		{
			put("quick", new Tabs("quick", "快捷支付", PayConst.Platform.TYPE_QUICK_MONEY_PAY));
			put("phone", new Tabs("phone", "电话支付", PayConst.Platform.TYPE_UPOMP_PHONE_PAY));
		}
	};
	/**
	 * Key into `tabs` for the highlighted tab; `setTabView` derives `platformId` from it.
	 */
	protected String selectTag = "quick";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_one_activity"));
		// A failed inflate is passed on as a null view, and none of the setup below runs.
		if (view == null) return null;

		initTitle(view, platformName);
		initFloatBottom(view);
		LogUtil.i(TAG, platformName);
		custom_layout = view.findViewById(ResUtil.getViewId("snailpay_custom_layout"));
		customMoney = (EditText) view.findViewById(ResUtil.getViewId("snailpay_one_edit_amount"));
		// A length of 5 caps the custom quantity at 99999, which also keeps `Integer.parseInt`
		// within int range.
		customMoney.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) }); // 限制输入长度.
		Spanned tips = Html.fromHtml(no_limit_money_tip);//默认在不限制的状态下
		// A null limit means the platform has no cap, so the generic hint stays; otherwise the
		// limit text is formatted into the limited-amount hint.
		String limit = getPlatformLimit(platformId);
		if (null != limit) {//判断在平台受限情况下。否则就使用动态生成的
			tips = Html.fromHtml(String.format(limit_money_tip, limit));
		}
		customMoney.setHint(tips);
		customMoney.setOnFocusChangeListener(this);
		customMoney.addTextChangedListener(this);
		gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));

		tab_layout = view.findViewById(ResUtil.getViewId("snailpay_tab_layout"));
		// tab布局
		if (platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY || platformId == PayConst.Platform.TYPE_UPOMP_PHONE_PAY) {
			// For each tab key, the layout, image and name views are found by formatted ids. The
			// key is stored as the view's tag so `onClick` can recover it, and the view is saved
			// on its `Tabs` entry for `setTabView`.
			for (String p : tabs.keySet()) {
				View tabView = view.findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_layout_%s", p)));
				tabView.setTag(p);
				tabView.setVisibility(View.VISIBLE);
				tabView.setOnClickListener(this);
				View tab_image = view.findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_%s_image", p)));
				tab_image.setVisibility(View.GONE);
				TextView tab_name = (TextView) view.findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_%s_name", p)));
				tab_name.setText(tabs.get(p).getName());
				tab_name.setTextColor(Color.BLACK);
				tabs.get(p).setView(tabView);
			}
			// Highlights the default tab and moves `platformId` to that tab's platform before
			// cards are requested.
			setTabView(selectTag);
		}

		buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
		textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_price"));
		// The hint is used as a format template; "0.00" is shown until a card is chosen.
		textPrice.setText(Html.fromHtml(String.format(textPrice.getHint().toString(), "0.00")));//提示文字
		return view;
	}
	
	private void setTabView(String selectTab) {
		// An unknown key leaves highlight, platform and hint unchanged.
		if (!tabs.containsKey(selectTab)) {
			return;
		}
		for (String p : tabs.keySet()) {
			TextView tab_name = ((TextView) tabs.get(p).getView().findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_%s_name", p))));
			View tab_image = tabs.get(p).getView().findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_%s_image", p)));
			if (p.equals(selectTab)) {
				tab_name.setTextColor(0xFFFF363F);
				tab_image.setVisibility(View.VISIBLE);
			} else {
				tab_name.setTextColor(Color.BLACK);
				tab_image.setVisibility(View.GONE);
			}
		}
		// This is where a tab click changes `platformId`, which `requestPayCards` and
		// `requestSubmitOrder` then read; the hint is rebuilt because the limit depends on the
		// platform.
		platformId = tabs.get(selectTab).getPlatformId();
		
		Spanned tips = Html.fromHtml(no_limit_money_tip);//默认在不限制的状态下
		String limit = getPlatformLimit(platformId);
		if (null != limit) {//判断在平台受限情况下。否则就使用动态生成的
			tips = Html.fromHtml(String.format(limit_money_tip, limit));
		}
		customMoney.setHint(tips);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cards for the current platform are requested here, and the result comes back through
		// `notifyCardGridViewRefresh`.
		requestPayCards(platformId);
		
		if (isCustomMode) {
			// Giving the custom field focus runs `onFocusChange`, which restores custom mode and
			// reprices from the existing text.
			customMoney.requestFocus();
		}
		
	}

	@Override
	public void notifyCardGridViewRefresh() {

		// The adapter is only replaced for a non-empty list; the pay button gets its listener only
		// once this refresh has run.
		if (payCards.getCards().size() > 0) {
			gridView.setAdapter(_mContext, cardsPosition, isCustomMode, payCards.getCards(), this);
		}
		
		//无直接点击数据
		if (null == payCards.getOneCard()) {
			// Without a single card there is nothing to price a custom amount with, so the input
			// is hidden; a list that has one (another tab's) shows it again.
			custom_layout.setVisibility(View.GONE);//隐藏自定义数值控件
		} else {
			custom_layout.setVisibility(View.VISIBLE);
		}
		
		//支付按钮的事件在自定义额度和卡列表均可以用
		buttonPay.setOnClickListener(this);
	}
	
	/**
	 * 修改支付金额
	 */
	private void changeTextPrice() {

		// Uses the grid card unless none is selected or custom mode is on; then the single card is
		// used, priced by `getChargePrice(card, num)`.
		Cards.Card card = gridView.getCard();
		if (null == card || isCustomMode) {
			card = payCards.getOneCard();
		}
		// With no card to price, the previous price text stays.
		if (null == card) return;

		String price = String.format(textPrice.getHint().toString(), getChargePrice(card, num));
		textPrice.setText(Html.fromHtml(price));//提示文字
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) _mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(customMoney.getWindowToken(), 0);
		isKeyboardShowing = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only custom mode reacts; `onItemFocus` clears the flag before calling `setText("")`, so
		// that clearing does not reprice.
		if (isCustomMode) {
			// Reset first so an empty or non-numeric entry prices 0, e.g. "" gives `num` 0.
			num = 0;
			try {
				num = Integer.parseInt(s.toString());
			} catch (Exception e) {
			}
			changeTextPrice();// 改变充值金额提示。

			// Moves the caret to the end, because `onFocusChange` writes the text back into the
			// field.
			CharSequence text = customMoney.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on the custom field switches modes and drops the grid selection.
		if (v.equals(customMoney) && hasFocus) {
			gridView.clearAllSelected();
			isKeyboardShowing = true;

			isCustomMode = true;
			// Writing the same text back fires `onTextChanged` now that `isCustomMode` is true, so
			// `num` and the price follow the existing input; the flag must be set before this
			// call.
			customMoney.setText(customMoney.getText()); // 重新设定EditText内容
		}
	}

	@Override
	public void onClick(View v) {
		// Tab views are treated as the `FrameLayout` clicks. `setTabView` must run before
		// `requestPayCards` because it updates `platformId`.
		if (v instanceof FrameLayout) {
			selectTag = v.getTag().toString();
			cardsPosition = -1;
			setTabView(selectTag);

			requestPayCards(platformId);
			return;
		}
		if (v.equals(buttonPay)) {
			requestSubmitOrder();
		} 

	}
	
	/**
	 * 请求提交支付参数
	 */
	protected void requestSubmitOrder() {
		
		// In custom mode the single card is used and `num` is re-parsed from the trimmed input;
		// otherwise the grid card is used with the current `num`.
		Cards.Card card = payCards.getOneCard();
		if (!isCustomMode) {
			card = gridView.getCard();
		} else {
			try {
				num = Integer.parseInt(customMoney.getText().toString().trim());
			} catch (Exception e) {
				num = 0;
			}
		}

		// A missing card or a quantity of 0 or less falls through to the minimum-amount alert.
		if (null != card && num > 0) {
			
			RechargeDataCache mRechargeDataCache = RechargeDataCache.getInstance();
			mRechargeDataCache.paymentParams.card = card;
			mRechargeDataCache.paymentParams.amount = num;
			mRechargeDataCache.paymentParams.productName = mRechargeDataCache.paymentParams.card.getCardName();
			// When the card's money is 1, the product name is built from the amount, e.g. amount
			// 50 gives "面值50元".
			if (mRechargeDataCache.paymentParams.card.getMoney() == 1) { //固定额度
				mRechargeDataCache.paymentParams.productName = String.format("面值%s元", mRechargeDataCache.paymentParams.amount);
			}
			//是否满足起充额度
			if (mRechargeDataCache.paymentParams.card.getMoney() * mRechargeDataCache.paymentParams.amount < mRechargeDataCache.importParams.leastCharge) {

				// Reached when money times amount is below `leastCharge`; e.g. money 10 and amount
				// 2 give 20, which is under a `leastCharge` of 30.
				String message = String.format("您至少要选择充值  %s %s", mRechargeDataCache.importParams.leastCharge, mRechargeDataCache.paymentParams.card.getCurrencyName());
				LogUtil.i(TAG, message);
				AlertUtil.show(_mContext, message);
				return;
			}
			
			//校验是否超过平台限制金额
			String message = checkPlatformLimit(platformId, num);
			// A non-null message from `checkPlatformLimit` blocks submission.
			if (null != message) {
				AlertUtil.show(_mContext, message);
				return;
			}
			
			//直接跳内部fragment，不弹出了
			if (platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY || platformId == PayConst.Platform.TYPE_UPOMP_PHONE_PAY) {
				//先配置paymentParams.platformId
				RechargeDataCache.getInstance().paymentParams.platformId = tabs.get(selectTag).getPlatformId();
				// Quick and phone skip the captcha; the selected tab's platform is cached first
				// for the inner fragment.
				if (platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY) {
					startFragment(new ChooseBankFragment());
				} else {
					startFragment(new PayPhoneFragment());
				}
				return;
			}
			
			// Captcha type 0: the captcha value and random are cached, then a `PayOneSession`
			// builds the order. Code "1" finishes it, and any other code shows the server message.
			showCaptchaDialog(_mContext, 0, new CaptchaDialog.OnDialogCallbackListener() {

				@Override
				public void onCaptchaCallback(int type, String captchaValue, String random) {

					RechargeDataCache mRechargeDataCache = RechargeDataCache.getInstance();
					mRechargeDataCache.paymentParams.captchaValue = captchaValue;
					mRechargeDataCache.paymentParams.random = random;
					buildOrder(new PayOneSession(new OnFinishListener<Order>() {

						@Override
						public void notifyUIRefresh(Order entry) {
							if (!"1".equals(entry.getCode())) {
								AlertUtil.show(_mContext, entry.getMessage());
								return;
							}

							finishOrder(entry);
						}

						@Override
						public void notifyShowError(String message) {
							AlertUtil.show(_mContext, message);
						}
					}));
				}

			});
			
		} else {
			AlertUtil.show(_mContext, "充值金额必须大于1");
		}
	}

	@Override
	public void onItemClick(int cardPosition) {
	}

	@Override
	public void onItemFocus(int cardPosition) {
		
		// A grid pick leaves custom mode and resets `num` to 1, so the price is for one card.
		// Clearing the text happens after the flag is cleared and does not reprice.
		this.cardsPosition = cardPosition;

		isCustomMode = false;//是否为自定义
		
		//手动重置手动的选中效果
		num = 1;
		customMoney.setText("");
		if (isKeyboardShowing) {
			hideKeyboard();
		}
		changeTextPrice();//修改冲值数额
		
	}

}
