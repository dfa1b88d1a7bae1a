/*
 * Runs a payment that needs no more input from the user once the order exists, either in a web
 * page or through toPay from PayOneBaseFragment. One listener, created in onStart, receives the
 * outcome both from the hosting activity and from a broadcast receiver filtered on
 * PAY_RESULT_RECEIVER. Success opens PayOkFragment and failure shows a toast. directTo picks the
 * route by platformId and asks for the phone-state permission first on the UPOMP channel. The
 * receiver registered in onStart is unregistered in onDestroy.
 */
package com.snail.pay.sdk.fragment.game;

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

    private static String TAG = SnailPayUtil.getLogTag(PayDirectOneFragment.class);
    /**
     * Created lazily in onStart and reused afterwards, so the activity and the broadcast receiver
     * share one instance.
     */
    private OnPlatformPayFinshListener payFinishListener;
    private PermissionRequest permissionRequest;

    /**
     * Action string a broadcast must carry to reach this fragment's receiver.
     */
    public static final String PAY_RESULT_RECEIVER = "com.snail.pay_result_receiver";
    private TencentPayResultReceiver payResultReceiver;
    private IntentFilter intentFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "Game-PayOneFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        // view is filled by the base class's onCreateView; this override only adds a log line.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The null check keeps one listener for the fragment's whole life, although onStart runs
        // each time the fragment becomes visible.
        if (payFinishListener == null) {
            payFinishListener = new OnPlatformPayFinshListener() {
                @Override
                public void onPaySuccess(int code, String bizCode) {
                    AlertUtil.hideProgress();
                    LogUtil.i(TAG, String.format("支付结果——%s", bizCode));
                    ((PayBaseFragmentActivity) _mContext).startFragment(new PayOkFragment());
                }

                @Override
                public void onPayFailed(final String message) {
                    // The failure work is posted to the UI thread before it touches dialogs and
                    // toasts; the success path above does its UI work on whichever thread calls
                    // it.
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

        // Set again on every start so that the activity keeps routing results to this fragment's
        // listener.
        fragmentCallActivity.setPayFinshListener(payFinishListener);

        // Registered at most once. Without _mContext there is nothing to register with, and a
        // later start tries again.
        if (payResultReceiver == null && null != _mContext) {
            intentFilter = new IntentFilter(PAY_RESULT_RECEIVER);
            payResultReceiver = new TencentPayResultReceiver(payFinishListener);
            _mContext.registerReceiver(payResultReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a receiver that was created, and therefore registered, is unregistered.
        if (payResultReceiver != null) {
            _mContext.unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void directTo() {

        final RechargeDataCache cache = RechargeDataCache.getInstance();

        // These three channels pay in a web page, which needs the pay URL held by the cached
        // order.
        if (platformId == PayConst.Platform.TYPE_ALIPAY_WEB || platformId == PayConst.Platform.TYPE_TENPAY
            ||platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY) {//以下渠道通过H5页面支付
            if (TextUtils.isEmpty(RechargeDataCache.getInstance().order.getPayUrl())) {
                // An order without a pay URL cannot be opened; dismissing the alert steps back one
                // screen through onBack.
                AlertUtil.show(_mContext, "参数校验失败, 请重新提交。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBack();
                    }
                });
                return;
            }
            startFragment(new PayWebViewFragment());
        } else if (platformId == PayConst.Platform.TYPE_UPOMP) {
            // The request uses code 10000; the answer comes back through
            // onRequestPermissionsResult below, which forwards it to this object.
            permissionRequest = new PermissionRequest(getActivity(), this);
            permissionRequest.startRequest(false, "android.permission.READ_PHONE_STATE",
                    10000,
                    new PermissionRequest.Callback() {
                        @Override
                        public void onCallback(boolean isAllowed) {
                            // If the permission is granted, the UPOMP payment starts with the
                            // cached order's parameters. If it is refused, the whole activity
                            // closes and the payment screens end.
                            if (isAllowed) {
                                toPay(_mContext, platformId, cache.order.getPaymentParams(), payFinishListener);
                            } else {
                                getActivity().finish();
                            }
                        }
                    });
        } else {
            // Every other channel pays straight away with the order's parameters and the shared
            // listener.
            toPay(_mContext, platformId, cache.order.getPaymentParams(), payFinishListener);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a pay that asked for a permission has a request to answer.
        if (null != permissionRequest) {
            permissionRequest.onResponse(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any progress indicator still showing when the fragment comes back to the
        // foreground.
        AlertUtil.hideProgress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
