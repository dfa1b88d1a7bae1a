/*
 * Card-password recharge: the fragment collects a card number from a hidden field and a required
 * password and stores both in `RechargeDataCache`. A captcha dialog of type 1 then stores its
 * value and random number and builds a `PaySnailCardSession`. Result code "1" finishes the order;
 * other results are mapped to alert messages.
 */
package com.snail.pay.sdk.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.order.PaySnailCardSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

/***
 * 卡密充值
 *
 */
public class PaySnailCardBaseFragment extends PayBaseFragment implements View.OnClickListener {

	/**
	 * When the cached payment extra equals this value, the remark text is shown.
	 */
	protected static final String PAY_PLATFORM_EXTRA_TTB = "2";

	protected View view;
	protected EditText inputCard;
	protected EditText inputPassword;
	protected TextView textRemark;
	protected View buttonPay;
	protected TextView textPrice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_snail_card_activity"));
		if (view == null) return null;

		// `textTitle` is looked up before `initTitle` runs.
		textTitle = (TextView) view.findViewById(ResUtil.getViewId("snailpay_title_text"));
		initTitle(view, RechargeDataCache.getInstance().paymentParams.platformName);//冲值卡类型	
		initFloatBottom(view);
		
		inputCard = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_card"));
		inputCard.setHint(String.format(inputCard.getHint().toString(), RechargeDataCache.getInstance().paymentParams.platformName));
		// The card-number field is hidden, but its text is still read and cached on submit.
		inputCard.setVisibility(View.GONE);//暂时隐藏
		
		inputPassword = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_password"));
		inputPassword.setHint(String.format(inputPassword.getHint().toString(), RechargeDataCache.getInstance().paymentParams.platformName));
		
		buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
		textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_price"));
		// The price view is optional in this layout, and it is hidden when present.
		if(null != textPrice){
			textPrice.setVisibility(View.GONE);
		}
		
		RechargeDataCache mRechargeDataCache = RechargeDataCache.getInstance();
		if (PAY_PLATFORM_EXTRA_TTB.equals(mRechargeDataCache.paymentParams.extra)) {//一卡通备注
			textRemark = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_remark"));
			textRemark.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		displayMyPage(View.VISIBLE);
		// The pay button listener is only attached after the activity is created.
		buttonPay.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		if (v.equals(buttonPay)) {
			String strCard = "";
			// The card number is taken from the field, or an empty string if the field is null.
			if (null != inputCard) {
				strCard = inputCard.getText().toString();
			}
			String strPassword = inputPassword.getText().toString();
			// An empty password shows the field's own hint as the alert and stops.
			if (TextUtils.isEmpty(strPassword)) {
				AlertUtil.show(_mContext, inputPassword.getHint().toString());
				return;
			}
			
			RechargeDataCache mRechargeDataCache = RechargeDataCache.getInstance();
			mRechargeDataCache.paymentParams.cardNo = strCard;
			mRechargeDataCache.paymentParams.cardPassword= strPassword;
			
			showCaptchaDialog(_mContext, 1, new CaptchaDialog.OnDialogCallbackListener() {
				
				@Override
				public void onCaptchaCallback(int type, String captchaValue, String random) {
					RechargeDataCache mRechargeDataCache = RechargeDataCache.getInstance();
					mRechargeDataCache.paymentParams.captchaValue = captchaValue;
					mRechargeDataCache.paymentParams.random = random;
					
					buildOrder(new PaySnailCardSession(new OnFinishListener<Order>() {

						@Override
						public void notifyUIRefresh(Order entry) {
							if (!"1".equals(entry.getCode())) {
								
								// For code "14101", the server message is shown only when it
								// matches exactly; any other message becomes a fixed
								// password-error text.
								if("14101".equals(entry.getCode())){
									if("该一卡通已被使用".equals(entry.getMessage())){
										AlertUtil.show(_mContext, entry.getMessage());
									}else{
										AlertUtil.show(_mContext, "充值卡密码错误.");
									}
								}else if(entry.getMessage().contains("52011")){
									AlertUtil.show(_mContext, "充值卡类型错误.");
								}else{
									AlertUtil.show(_mContext, entry.getMessage());
								}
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
			
		}
	}
}
