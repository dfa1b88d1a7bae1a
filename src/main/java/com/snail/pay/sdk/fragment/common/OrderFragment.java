/*
 * Shows the order summary for the chosen platform and starts payment when the pay button is
 * pressed. onCreateView fills the texts from the RechargeDataCache singleton and wires the button
 * only if that succeeds. onStart creates one OnPlatformPayFinshListener and gives it to the
 * activity. It also registers a TencentPayResultReceiver with the same listener for the
 * PAY_RESULT_RECEIVER broadcast, so results from both sources take one path; onDestroy unregisters
 * the receiver. Pressing pay either opens a web page fragment for URL-based platforms or calls
 * toPay with the order's payment parameters.
 */
package com.snail.pay.sdk.fragment.common;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.PayBaseFragmentActivity;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;
import com.tortetro.cjg.wxapi.TencentPayResultReceiver;

import java.math.BigDecimal;

/**
 * 订单界面
 */
public class OrderFragment extends PayBaseFragment implements View.OnClickListener {

    private static String TAG = SnailPayUtil.getLogTag(OrderFragment.class);

    private TextView textOrderId;

    private TextView textProductName;

    private TextView textAccount;

    private TextView textMoney;

    private TextView textPrice;

    private View buttonPay;

    private TencentPayResultReceiver payResultReceiver;

    private IntentFilter intentFilter;

    /**
     * The broadcast action that the receiver is registered for in onStart.
     */
    public static final String PAY_RESULT_RECEIVER = "com.snail.pay_result_receiver";

    /**
     * Created once per fragment instance in onStart and shared by the activity callback and the
     * broadcast receiver.
     */
    private OnPlatformPayFinshListener payFinishListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_order_activity"));
        if (view == null)
            return null;

        initTitle(view, RechargeDataCache.getInstance().paymentParams.platformName);

        displayMyPage(View.VISIBLE);

        textOrderId = (TextView) view.findViewById(ResUtil.getViewId("snailpay_order_text_order_id"));
        textProductName = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_product_name"));
        textAccount = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_account"));
        textMoney = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_money"));
        textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_price"));
        buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));

        initOrderInfo();

        return view;

    }

    public void initOrderInfo() {
        RechargeDataCache cache = RechargeDataCache.getInstance();
        // Any exception while reading cache.order or paymentParams lands in the catch. Because the
        // click listener is set last, the pay button then does nothing.
        try {
            textOrderId.setText(String.format("订单号为: %s", cache.order.getImprestOrder().getOrderNo()));
            textProductName.setText(String.format("充值产品: %s", cache.paymentParams.productName));
            textAccount.setText(String.format("充值账号: %s", cache.order.getPassport().getAccount()));
            String currencyName = (null != cache.order.getCurrency()) ? cache.order
                    .getCurrency().getName() : "元";

            // With a card, the amount is the card's money times the quantity as a BigDecimal, so
            // 50 and 2 give 100; without a card it is the order's money. The currency name falls
            // back to 元 when the order has none.
            textMoney
                    .setText(String
                            .format("充值金额: %s %s",
                                    (cache.paymentParams.card != null) ? new BigDecimal(
                                            cache.paymentParams.card.getMoney())
                                            .multiply(new BigDecimal(
                                                    cache.paymentParams.amount))
                                            : cache.order
                                            .getImprestOrder().getMoney(),
                                    currencyName));

            // The payable line always uses the order's money in 元, whatever currency the line
            // above shows.
            textPrice.setText(String.format("应付金额: %s 元", cache.order
                    .getImprestOrder().getMoney()));

            buttonPay.setOnClickListener(this);
        } catch (Exception e) {
            // 订单数据为空判断
            e.getStackTrace();
            SnailPayUtil.showToast(e.getMessage());
        }
    }

    @Override
	public void onStart() {
		super.onStart();
        if (null == payFinishListener) {

            // onPaySuccess switches fragments on whichever thread calls it, while onPayFailed
            // posts its work to the UI thread.
            payFinishListener = new OnPlatformPayFinshListener() {

                @Override
                public void onPaySuccess(int type, String msg) {
                    AlertUtil.hideProgress();
                    LogUtil.i(TAG, String.format("支付结果——%s", msg));

                    PayBaseFragmentActivity activity = (PayBaseFragmentActivity) _mContext;
                    activity.startFragment(new PayOkFragment());
                }

                @Override
                public void onPayFailed(final String msg) {
                    _mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AlertUtil.hideProgress();
                            LogUtil.i(TAG, String.format("支付结果——%s", msg));
                            SnailPayUtil.showToast(msg);
                        }
                    });
                }
            };

        }
        // Set again on every start, so the activity always holds this same listener instance.
        fragmentCallActivity.setPayFinshListener(payFinishListener);

        // 接收腾讯支付结果的广播
        if (payResultReceiver == null && null != _mContext) {

            // The null check means registration happens once per fragment instance, and it is
            // paired with the unregister in onDestroy.
            intentFilter = new IntentFilter(PAY_RESULT_RECEIVER);
            payResultReceiver = new TencentPayResultReceiver(payFinishListener);

            _mContext.registerReceiver(payResultReceiver, intentFilter);

        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        if (payResultReceiver != null)
            _mContext.unregisterReceiver(payResultReceiver);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Clears any progress dialog that is still showing when this screen comes back to the
        // front.
        AlertUtil.hideProgress();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonPay)) {
            RechargeDataCache cache = RechargeDataCache.getInstance();
            // These three platforms pay through a web page and need the order's pay URL; every
            // other platform goes through toPay.
            if ((platformId == PayConst.Platform.TYPE_ALIPAY_WEB) || (platformId == PayConst.Platform.TYPE_TENPAY) || (platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY)) {

                // An empty pay URL shows an alert whose button goes back, instead of opening the
                // web page.
                if (TextUtils.isEmpty(RechargeDataCache.getInstance().order.getPayUrl())) {
                    AlertUtil.show(_mContext, "参数校验失败, 请重新提交。", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBack();
                        }
                    });
                    return;
                }

                startFragment(new PayWebViewFragment());
            } else {
                toPay(_mContext, platformId, cache.order.getPaymentParams(), payFinishListener);
            }
        }
    }

}
