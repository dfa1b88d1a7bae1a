/*
 * Shows a mobile recharge-card page with a grid of face values and a two-line tip whose second
 * line is red. The fragment is its own grid listener: focus and click both record cardsPosition,
 * and a click also stores the chosen card in RechargeDataCache and opens PayCardFragment.
 */
package com.snail.pay.sdk.fragment.obox;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PayMobileCardBaseFragment;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

public class PayMobileCardFragment extends PayMobileCardBaseFragment {

	private static String	TAG	= SnailPayUtil.getLogTag(PayMobileCardFragment.class);
	private TextView		textTips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = SnailPayUtil.inflateView(inflater, container,
		        ResUtil.getLayoutId("snailpay_pay_mobile_card_activity"));
		if (null == view) {
			return null;
		}
		initTitle(view, title);
		gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
		textTips = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_tips"));
		String support_card = ResUtil.getString("snailpay_support_phone_card");
		String support_tips = ResUtil.getString("snailpay_charge_error_tip");
		String tips = new StringBuffer(support_card).append("\n").append(support_tips).toString();
		SpannableStringBuilder text = new SpannableStringBuilder(tips);
		// The span starts just after the newline, so only the error tip is red; for "AB\nCD" it
		// covers indexes 3 to 5.
		text.setSpan(new ForegroundColorSpan(Color.RED), tips.indexOf("\n") + 1, tips.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTips.setText(text);
		return view;
	}

	@Override
	public void notifyCardGridViewRefresh() {
		displayMyPage(View.VISIBLE);
		// Passes false for custom mode and this fragment as the listener, and reopens the grid on
		// the last cardsPosition.
		gridView.setOboxAdapter(_mContext, cardsPosition, false, payCards.getCards(), this);
	}

	@Override
	public void onItemFocus(int position) {
		cardsPosition = position;
	}

	@Override
	public void onItemClick(int position) {
		cardsPosition = position;
		LogUtil.i(TAG, String.format("当前位置 %s", position));
		// The card is looked up again from payCards at the clicked index.
		RechargeDataCache.getInstance().paymentParams.card = payCards.getCards().get(cardsPosition);
		startFragment(new PayCardFragment());
	}
}
