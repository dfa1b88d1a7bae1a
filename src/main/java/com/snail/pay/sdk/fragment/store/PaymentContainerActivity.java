/*
 * Host activity for a single payment flow, opened from the store platform grid. It goes full
 * screen, records the current orientation, then applies the orientation from the import params. If
 * the intent data equals SnailConst.TO_ORDER it starts OrderFragment; otherwise it asks SDKUtil
 * for the fragment matching the cached platformId. When no fragment matches, an alert reports
 * PAY_FAILURE through PaymentListener and finishes; emptying the back stack reports failure too.
 */
package com.snail.pay.sdk.fragment.store;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.PayBaseFragmentActivity;
import com.snail.pay.sdk.fragment.common.OrderFragment;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;

/**
 * 充值中心内容容器， 会根据需求固定某个充值方式。
 *
 */
public class PaymentContainerActivity extends PayBaseFragmentActivity {

	/**
	 * Holds StorePayment's orientation constants; it stays 0, the same as
	 * SCREEN_ORIENTATION_PORTRAIT, when the configuration is neither landscape nor portrait.
	 */
	private int currentOrientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i("PaymentContainerActivity", "PaymentContainerActivity Process id****" + android.os.Process.myPid());

		super.onCreate(savedInstanceState);

		RechargeDataCache cache = RechargeDataCache.getInstance();

		int orientation = cache.importParams.orientation;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保存当前屏幕方向, 强制切换之前的转态
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			currentOrientation = StorePayment.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			currentOrientation = StorePayment.SCREEN_ORIENTATION_PORTRAIT;
		}

		// The import value goes straight to setRequestedOrientation, so it must be one of the
		// ActivityInfo orientation constants.
		setRequestedOrientation(orientation);

		PayBaseFragment fragment = null;
		if (null != getIntent().getDataString() && SnailConst.TO_ORDER.equals(getIntent().getDataString())) {
			fragment = new OrderFragment();
		} else {
			int platformId = RechargeDataCache.getInstance().paymentParams.platformId;
			fragment = SDKUtil.getFragmentForPlatformId(platformId);
		}

		if (null == fragment) {
			AlertUtil.show(PaymentContainerActivity.this, "暂不支持该充值方式", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Failure is reported before finish so the listener installed by the platform
					// grid learns the flow ended without payment.
					PaymentListener.finishPayProcess(PaymentListener.PAY_FAILURE);
					finish();
				}
			});
		} else {
			startFragment(fragment);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed pops first; a stack size of 0 afterward means the flow is over, so
		// it is reported as a failure.
		if (getFragmentBackStackSize() == 0) {
			PaymentListener.finishPayProcess(PaymentListener.PAY_FAILURE);
		}
	}

}
