/*
 * Denomination picker for a platform with sub-platforms taken from `platforms[platPosition]` and
 * shown as nav tabs. A tab click switches `platformId` and requests that sub-platform's cards; on
 * activity creation the first sub-platform is loaded. Each card refresh rebuilds the grid, and
 * focusing a card updates the price for a quantity of 1. The next step caches platform, card and
 * product name in `RechargeDataCache`, and only the unipay platform opens a further fragment.
 */
package com.snail.pay.sdk.fragment.base;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.common.PayUnFragment;
import com.snail.pay.sdk.listener.OnGridViewFocuslistener;
import com.snail.pay.sdk.listener.OnTabClickListener;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.pay.sdk.v.CustemNavTabView;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多子平台面额选择充值
 */
public class PaySmsBaseFragment extends PayBaseFragment implements View.OnClickListener {
	protected View view;
	protected TextView textPrice;
	protected CardGridView gridView;
	protected View buttonPay;
	protected TextView textGridlab;
	protected int cardsPosition;
	/**
	 * Replaced in `onCreateView` by the sub-platform list of the selected platform; tab positions
	 * index into it.
	 */
	protected List<Platform> platformList = new ArrayList<Platform>();//二级平台
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_sms_activity"));
		if (view == null)
			return null;

		initTitle(view, RechargeDataCache.getInstance().paymentParams.platformName);		
		initFloatBottom(view);
		platformList = platforms.get(platPosition).getSubPlatforms();
		
		CustemNavTabView navTabView = (CustemNavTabView) view.findViewById(ResUtil.getViewId("snailpay_tab_layout_CustemNavTabView"));
		navTabView.setCustemTab(_mContext, platformList);
		navTabView.setOnTabClickListener(new OnTabClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// The tab position indexes `platformList`, so tab order must match list order.
				platformId = platformList.get(position).getPlatformId();
				requestPayCards(platformId);
			}
		});//注册监听器，监控点击事件.
		
		gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
		textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_price"));
		textPrice.setText(Html.fromHtml(String.format(textPrice.getHint().toString(), "0.00")));//提示文字
		
		textGridlab = (TextView) view.findViewById(ResUtil.getViewId("snailpay_sms_text_gridlab"));
		textGridlab.setText("请选择充值面额：");
		
		buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button")); //下一步
		buttonPay.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts on the first sub-platform; this needs at least one entry, since `get(0)` throws
		// on an empty list.
		platformId = platformList.get(0).getPlatformId();
		requestPayCards(platformId);
	}

	@Override
	public void notifyCardGridViewRefresh() {
		// Every refresh restarts the selection position at 0 for the new list.
		cardsPosition = 0;
		gridView.setAdapter(getActivity(), cardsPosition, false, CardGridView.Pattern.select, payCards.getCards(), new OnGridViewFocuslistener() {
			
			@Override
			public void onItemFocus(int cardPosition) {
				PaySmsBaseFragment.this.cardsPosition = cardPosition;
				changeTextPrice();
			}
			
			@Override
			public void onItemClick(int cardPosition) {
			}
		});
	}
	
	/**
	 * 修改支付金额
	 */
	private void changeTextPrice() {
		
		Cards.Card card = gridView.getCard();
		if (null == card) return;

		// Quantity is fixed at 1 here, so the price is that of a single card.
		String price = String.format(textPrice.getHint().toString(), getChargePrice(card, 1));
		textPrice.setText(Html.fromHtml(price));//提示文字
	}
	
	/**
	 * 请求提交支付参数
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(buttonPay)) {
			toNext();
		} 
	}
	
	/**
	 * 立即支付跳转
	 */
	public void toNext(){
		// Nothing is cached or opened until a card is selected.
		if (null == gridView.getCard()) {
			AlertUtil.show(_mContext, "请选择面额卡");
			return;
		}
		RechargeDataCache.getInstance().paymentParams.platformId = platformId;
		RechargeDataCache.getInstance().paymentParams.card = gridView.getCard();
		RechargeDataCache.getInstance().paymentParams.productName = gridView.getCard().getCardName();

		// Only unipay opens a fragment. The two SMS types return, and other platforms end after
		// the values are cached.
		if (platformId == PayConst.Platform.TYPE_UNIPAY_PAY) {
			startFragment(new PayUnFragment());
		} else if (platformId == PayConst.Platform.TYPE_YIDONG_SMS_PAY) {
			return;
		} else if (platformId == PayConst.Platform.TYPE_SJL_SMS_PAY) {
			return;
		} 
	}
	
}
