/*
 * Grid of payment platforms for the store tab of the recharge center. A click with no account in
 * the cache starts login and, once login reports a non-empty account, replays the same click. A
 * click with an account fills new payment params in the shared cache from the chosen Platform. It
 * then opens PaymentContainerActivity and installs a finish listener that passes the result code
 * to finishPay.
 */
package com.snail.pay.sdk.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.fragment.base.PlatformBaseFragment;
import com.snail.pay.sdk.listener.LoginListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

/**
 * 游戏之家充值方式
 * 
 */
public class StorePlatform extends PlatformBaseFragment implements AdapterView.OnItemClickListener {
	private static String TAG = "SNAILSDK_StorePlatform";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The click listener is attached after the base setup has run, so the inherited gridView
		// is used.
		gridView.setOnItemClickListener(StorePlatform.this);
		
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (TextUtils.isEmpty(RechargeDataCache.getInstance().importParams.account)) {
			PaymentCenterListener.loginProcess(_mContext, new LoginListener() {
				@Override
				public void setAccountName(String account, String uid) {
					super.setAccountName(account, uid);
					// The click is replayed only for a non-empty account; an empty one ends the
					// attempt without starting a payment.
					if (!TextUtils.isEmpty(account)) {
						StorePlatform.this.onItemClick(parent, view, position, id);
					}
				}
			});
		} else {
			final Platform payState = platforms.get(position);
			LogUtil.i(TAG, String.format("渠道 —— %s id：%d", payState.getName(), payState.getPlatformId()));
			int platformId = payState.getPlatformId();

			// A fresh PaymentParams keeps fields from an earlier selection from carrying over;
			// PaymentContainerActivity reads platformId from it to choose its fragment.
			RechargeDataCache.getInstance().paymentParams = new PaymentParams();
			RechargeDataCache.getInstance().remember_platform_id = platformId;
			RechargeDataCache.getInstance().paymentParams.platformId = platformId;
			RechargeDataCache.getInstance().paymentParams.platformName = payState.getName();
			RechargeDataCache.getInstance().paymentParams.platformTelephone = payState.getPlatformTelephone();
			RechargeDataCache.getInstance().paymentParams.extra = payState.getExtra();

			RechargeDataCache.getInstance().paymentParams.platPosition = position;
			RechargeDataCache.getInstance().currentPlatform = payState;
			final Intent intent = new Intent();
			intent.setClass(_mContext, PaymentContainerActivity.class);
			startActivity(intent);

			// Results reported through PaymentListener.finishPayProcess, as
			// PaymentContainerActivity does, are passed on to this fragment's finishPay.
			PaymentListener.setOnFinishListener(new PaymentListener.OnFinishListener() {

				@Override
				public void finishPayProcess(int errorCode) {
					finishPay(errorCode);
				}
			});

			// The same empty animation is used for both enter and exit.
			_mContext.overridePendingTransition(ResUtil.getAnimId("snailpay_empty"), ResUtil.getAnimId("snailpay_empty"));
		}

	}
}
