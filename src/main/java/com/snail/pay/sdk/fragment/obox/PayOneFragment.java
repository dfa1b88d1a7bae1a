/*
 * Shows a single-channel payment page where the user either picks a preset face value from the
 * grid or types a custom amount. isCustomMode records which input is active, and num holds the
 * parsed custom amount or 1 for a preset card. Focus or a click on the grid switches to preset
 * mode and records cardsPosition. Focusing the edit box switches to custom mode and clears the
 * grid selection. Both the pay button and a grid click call requestSubmitOrder with these fields
 * already set.
 */
package com.snail.pay.sdk.fragment.obox;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PayOneBaseFragment;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

public class PayOneFragment extends PayOneBaseFragment {
	private static String	TAG	= SnailPayUtil.getLogTag(PayOneFragment.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = SnailPayUtil.inflateView(inflater, container,
		        ResUtil.getLayoutId("snailpay_pay_one_activity"));
		if (null == view) {
			return null;
		}
		initTitle(view, platformName);
		LogUtil.i(TAG, platformName);
		textAccount = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_account"));
		String account_str = String.format(
		        "充值账号: %s",
		        RechargeDataCache.getInstance().importParams.account);
		SpannableStringBuilder text = new SpannableStringBuilder(account_str);
		text.setSpan(new ForegroundColorSpan(2131099681),
		        0, account_str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textAccount.setText(text);
		custom_layout = view.findViewById(ResUtil.getViewId("snailpay_custom_layout"));
		customMoney = (EditText) view.findViewById(ResUtil.getViewId("snailpay_one_edit_amount"));
		// At most five characters, so a typed amount is at most 99999 and always fits in an int.
		customMoney.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		Spanned tips = Html.fromHtml(no_limit_money_tip);
		String limit = getPlatformLimit(platformId);
		// The hint shows the no-limit tip unless getPlatformLimit gives a limit, which is then
		// formatted into the limit tip.
		if (null != limit) {
			tips = Html.fromHtml(String.format(limit_money_tip, limit));
		}
		customMoney.setHint(tips);
		customMoney.setOnFocusChangeListener(this);
		customMoney.addTextChangedListener(this);
		gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
		buttonPay = (Button) view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
		return view;
	}

	@Override
	public void notifyCardGridViewRefresh() {
		// Without cards the panel stays hidden and the pay button gets no click listener.
		if (payCards.getCards() == null) {
			SnailPayUtil.showToast("没有面值卡信息");
			return;
		}
		layout.setVisibility(View.VISIBLE);
		gridView.setOboxAdapter(_mContext, cardsPosition, isCustomMode, payCards.getCards(), this);
		buttonPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonPay)) {
			// The pay button always submits in custom mode, using the typed amount in num.
			isCustomMode = true;
			requestSubmitOrder();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isCustomMode) {
			// num is reset first, so empty or non-numeric input such as "12a" submits 0 instead of
			// an older value.
			num = 0;
			try {
				num = Integer.parseInt(s.toString());
			} catch (Exception e) {
			}
			// keep the cursor at the end of the entered amount
			CharSequence text = customMoney.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				// Moves the cursor to the end of the entered amount.
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			isCustomMode = true;
			// Selection -1 clears the grid highlight while typing; when the box loses focus to the
			// grid, the previous card is highlighted again.
			gridView.setSelection(-1);
		} else if (null != gridView && gridView.isFocused()) {
			gridView.setSelection(cardsPosition);
		}
	}

	@Override
	public void onItemFocus(int position) {
		// A negative position means focus left the grid for the edit box, which then switches to
		// custom mode through onFocusChange.
		if (position < 0) {
			gridView.clearAllSelected();
			customMoney.requestFocus();
		} else {
			isCustomMode = false;
			cardsPosition = position;
			num = 1;
			if (isKeyboardShowing) {
				hideKeyboard();
			}
		}

	}

	@Override
	public void onItemClick(int position) {
		// Sets the same preset state as grid focus, then submits the order at once.
		isCustomMode = false;
		cardsPosition = position;
		num = 1;
		if (isKeyboardShowing) {
			hideKeyboard();
		}
		requestSubmitOrder();
	}

}
