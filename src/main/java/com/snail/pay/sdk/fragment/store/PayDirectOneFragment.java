/*
 * Payment step fragment that connects one pay-finish listener to every way a result can arrive.
 * onStart creates the listener once, hands it to the hosting activity and registers a broadcast
 * receiver built around it; onDestroy unregisters that receiver. directTo routes by platform:
 * web-style platforms open a web view fragment if the order carries a pay url, and all others call
 * toPay with the order's payment params and the same listener. A success pushes PayOkFragment, and
 * a failure shows the message as a toast.
 */
package com.snail.pay.sdk.fragment.store;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragmentActivity;
import com.snail.pay.sdk.fragment.base.PayOneBaseFragment;
import com.snail.pay.sdk.fragment.common.PayOkFragment;
import com.snail.pay.sdk.fragment.common.PayWebViewFragment;
import com.snail.pay.sdk.utils.PermissionRequest;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.tortetro.cjg.wxapi.TencentPayResultReceiver;

public class PayDirectOneFragment extends PayOneBaseFragment {

    private static String TAG = "SNAILSDK_PayOneFragment";
    private TencentPayResultReceiver payResultReceiver; // 微信支付广播
    private IntentFilter intentFilter; // 微信支付广播
    /**
     * Action string the receiver is registered for in onStart; only broadcasts sent with this
     * action reach payResultReceiver.
     */
    public static final String PAY_RESULT_RECEIVER = "com.snail.pay_result_receiver";
    /**
     * Built lazily in onStart and shared by the activity, the broadcast receiver and toPay, so
     * every result path ends in the same callbacks.
     */
    private OnPlatformPayFinshListener payFinishListener;
    private PermissionRequest permissionRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "Store-PayOneFragment");
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is created only when null, so a repeated onStart keeps the same instance
        // the already-registered receiver holds.
        if (payFinishListener == null) {
            payFinishListener = new OnPlatformPayFinshListener() {

                @Override
                public void onPaySuccess(int code, String bizCode) {
                    // The success path casts _mContext to PayBaseFragmentActivity to push the
                    // result screen, so the host must be that activity type.
                    AlertUtil.hideProgress();
                    LogUtil.i(TAG, String.format("支付结果——%s", bizCode));
                    ((PayBaseFragmentActivity) _mContext).startFragment(new PayOkFragment());
                }

                @Override
                public void onPayFailed(final String message) {
                    // The failure callback posts to the UI thread because hiding progress and
                    // showing a toast touch views.
                    _mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AlertUtil.hideProgress();
                            LogUtil.i(TAG, String.format("支付结果——%s", message));
                            SnailPayUtil.showToast(message);
                        }
                    });

                }

            };
        }
        // This is set again on every start so the activity reports results to this fragment's
        // listener.
        fragmentCallActivity.setPayFinshListener(payFinishListener);
        // The receiver is registered at most once per instance; if _mContext is still null,
        // registration is skipped and tried again on the next onStart.
        if (null == payResultReceiver) {
            if (null != _mContext) {
                intentFilter = new IntentFilter(PAY_RESULT_RECEIVER);
                payResultReceiver = new TencentPayResultReceiver(payFinishListener);
                _mContext.registerReceiver(payResultReceiver, intentFilter);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a receiver that was created and registered is unregistered, which avoids the
        // exception unregisterReceiver throws for an unknown receiver.
        if (null != payResultReceiver) {
            _mContext.unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*
     * 跳转到充值方式类
     */
    @Override
    protected void directTo() {
        RechargeDataCache cache = RechargeDataCache.getInstance();
        // These three platforms pay through a web page and need a pay url from the order; for
        // example, TYPE_TENPAY with an empty url shows the alert and does not open the web
        // fragment.
        if (platformId == PayConst.Platform.TYPE_ALIPAY_WEB || platformId == PayConst.Platform.TYPE_TENPAY || platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY) {
            if (TextUtils.isEmpty(RechargeDataCache.getInstance().order.getPayUrl())) {
                AlertUtil.show(_mContext, "参数校验失败, 请重新提交。", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the alert leaves this step through onBack, because the order
                        // cannot be paid as it stands.
                        onBack();
                    }
                });
                return;
            }

            startFragment(new PayWebViewFragment());
        } else {
            // Every other platform pays through toPay and reports to the same payFinishListener as
            // the broadcast path.
            toPay(_mContext, platformId, cache.order.getPaymentParams(), payFinishListener);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a pay that asked for a permission has a request to answer.
        if (null != permissionRequest) {
            permissionRequest.onResponse(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any progress dialog still showing when the fragment resumes is dismissed here.
        AlertUtil.hideProgress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


}
