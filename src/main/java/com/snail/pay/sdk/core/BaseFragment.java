/*
 * Base class for the pay SDK's fragments. initTitle wires a page's title bar, back and close
 * buttons and account line from an inflated view, and the display helpers later toggle those
 * views; the helpers do nothing while the views are still null. Subclasses use the shared
 * PayService singleton to post order requests and to start a payment, and toPay first narrows JSON
 * payment data to one field. Per-platform amount caps come from PayConst, and each cap lookup
 * rewrites the limit field. The host activity must be a BaseFragmentActivity, because onAttach
 * casts it to reach the FragmentCallBack.
 */
package com.snail.pay.sdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.sdk.core.BaseFragmentActivity;
import com.snail.sdk.core.http.BaseSession;
import com.snail.sdk.core.listener.FragmentCallBack;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
	
	private static String TAG = "SNAILSDK_BaseFragment";
	
	protected TextView textTitle;
	
	protected TextView textAccount;
	
	protected View btnBack;
	
	protected View btnClose;
	
	protected View layout;
	
	protected View bottomLayout;
	
	protected View titleLayout;
	
	protected FragmentCallBack fragmentCallActivity;
	
	protected String platformName;
	
	protected int platformId;
	
	protected int platPosition;
	
	/**
	 * Holds the cap from the most recent getPlatformLimit or checkPlatformLimit call; both reset
	 * it to 500 before looking up the platform.
	 */
	protected int limit=500;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "初始化BaseFragment");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes a fixed marker pair into the state bundle before the superclass saves its own
		// entries.
		outState.putString("SNAILPAY_TEMP_FRAGMENT_KEY", "SNAILPAY_TEMP_FRAGMENT_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	protected PayService getPayService() {
		// getInstance also stores this fragment's activity as the service's current context, which
		// the service uses for its Toasts.
		return PayService.getInstance(this.getActivity());
	}
	
	public void onBack() {
		this.getActivity().onBackPressed();
	}
	
	/**
	 * Shows or hides the main and bottom layouts together; display is a View visibility constant
	 * such as View.GONE.
	 */
	protected void displayMyPage(int display) {
		if(null != this.layout) {
			this.layout.setVisibility(display);
		}
		if(null != this.bottomLayout) {
			this.bottomLayout.setVisibility(display);
		}
	}
	
	protected void displayCloseBtn(int display) {
		if(null != this.btnClose) {
			this.btnClose.setVisibility(display);
		}
	}
	
	protected void displayBackBtn(int display) {
		if(null != this.btnBack) {
			this.btnBack.setVisibility(display);
		}
	}
	
	protected void initTitle(View view,String title) {
		this.layout = view.findViewById(ResUtil.getViewId("sanilpay_layout_main"));
		this.bottomLayout = view.findViewById(ResUtil.getViewId("snailpay_bottom_tab_layout"));
		// The page stays hidden until a subclass calls displayMyPage with View.VISIBLE.
		this.displayMyPage(View.GONE);
		
		titleLayout = view.findViewById(ResUtil.getViewId("snailpay_title_layout"));
		if(null != this.titleLayout) {
			this.titleLayout.setBackgroundColor(0xffeb413d);
		}
		
		textTitle = (TextView) view.findViewById(ResUtil.getViewId("snailpay_title_text"));
		if(null != textTitle) {
			this.textTitle.setText(title);
		}
		
		btnBack = view.findViewById(ResUtil.getViewId("snailpay_title_button_back"));
		if(null != btnBack) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBack();
				}
			});
		}
		
		btnClose = view.findViewById(ResUtil.getViewId("snailpay_button_right_close"));
		if(null != btnClose) {
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close finishes the whole host activity, while back goes through the
					// activity's back handling.
					getActivity().finish();
				}
			});
		}
		
		textAccount = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_account"));//set game account
		if(null != textAccount && null != RechargeDataCache.getInstance().importParams) { 
			// The view's current text acts as a format template, and the imported account fills
			// its placeholder.
			String account_str = String.format(textAccount.getText().toString(),
					RechargeDataCache.getInstance().importParams.account);
			
			SpannableStringBuilder text = new SpannableStringBuilder(account_str);
			// This changes only the string used for the index search: text was built first, so the
			// shown colon stays full-width. Both colons are one char, so the index still lines up.
			if(account_str.contains("：")) account_str = account_str.replace("：", ":");
			if(account_str.contains(":")) {
				// Colours the label black up to and including the colon; for example "Account:abc"
				// has its colon at index 7, so the first 8 chars are coloured.
				text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, account_str.indexOf(":")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textAccount.setText(text);
			} else {
				TextPaint tp = textAccount.getPaint(); 
				// With no colon to split on, the whole line is drawn in fake bold instead.
				tp.setFakeBoldText(true); 
				textAccount.setText(text);
			}
		}
	}
	
	/**
	 * Returns the cap as display text. Unlisted platforms use 500, and a negative cap gives null.
	 * Caps of 10000 or more are shown in 万 units by integer division, so 10000 and 15000 both give
	 * "1万", while 5000 stays "5000".
	 */
	protected String getPlatformLimit(int platformId) {
		limit = 500;
		if(PayConst.Platform.TYPE_AMOUNT_LIMITS.containsKey(platformId)) limit = PayConst.Platform.TYPE_AMOUNT_LIMITS.get(platformId);
		if(limit < 0) return null;
		return limit >= 10000 ? (limit / 10000) + "万" : String.valueOf(limit);
	}
	
	protected String checkPlatformLimit(int platformId , int number) {
		limit = 500;
		if(PayConst.Platform.TYPE_AMOUNT_LIMITS.containsKey(platformId)) limit = PayConst.Platform.TYPE_AMOUNT_LIMITS.get(platformId);
		if(limit < 0) return null;
		// A cap of 0 means no limit. For example, WeChat's 3000 with number 3500 yields the
		// message, while 3000 itself passes.
		if(limit > 0 && number > limit) return String.format("超过单笔金额上限，单笔最大金额上限为：%s", limit);
		return null;
	}
	
	protected void buildOrder(BaseSession<Order> session) {
		LogUtil.i(TAG, "提交订单...");
		getPayService().postRequest(getActivity(), session); // 提交订单
	}
	
	/**
	 * Reduces JSON payment data to the value of the first key found among source,
	 * unionMobilePayImprestSubmit and trade_no, in that order. JSON with none of these keys, and
	 * text that is not JSON, is passed on whole. Only a null paymentParams stops here, and the
	 * parse error goes to the listener.
	 */
	protected void toPay(Activity context,int platformId,String paymentParams,OnPlatformPayFinshListener l) {
		String params = paymentParams;
		try {
			JSONObject json_params = new JSONObject(paymentParams);
			if(json_params.has("source")){
				params = json_params.getString("source");
			}else if(json_params.has("unionMobilePayImprestSubmit")){
				 params = json_params.getString("unionMobilePayImprestSubmit");
			}else if(json_params.has("trade_no")){
				 params = json_params.getString("trade_no");
			}
		} catch (Exception e) {
			// 非JSON参数按原样传递
			if(null == paymentParams) {
				l.onPayFailed(e.getMessage());
				return;
			}
		}
		getPayService().toPay(context, platformId, params, l);
	}
	
	
	public void notifyCardGridViewRefresh() {
		/**用户刷新卡面值列表*/
	}
	
	public void notifyPlatformGridViewRefresh() {
		/**用户刷新支付方式列表*/
	}
	
	/**
	 * Multiplies unit price by count, and results below 1 keep the price's scale, so 0.50 stays
	 * 0.50. For 100.00, stripTrailingZeros gives 1E+2 with scale -2, and Math.max raises that to
	 * 0, giving 100.
	 */
	public BigDecimal getChargePrice(Cards.Card card,int num) {
		BigDecimal bd = card.getPrice().multiply(new BigDecimal(num));
		// From 1 up, trailing zeros go (50.00 gives 50); cents stay, so 6.50 gives 6.5.
		if(bd.compareTo(BigDecimal.ONE) >= 0 ) bd = bd.setScale(Math.max(0, bd.stripTrailingZeros().scale()));
		return bd;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a BaseFragmentActivity.
		this.fragmentCallActivity = (BaseFragmentActivity) activity;
	}
	
}
