/*
 * Hosts the payment fragments: each page is swapped into the layout_show container and pushed on
 * the back stack. Backing out of the success page ends the pay process with a success result. A
 * payment plugin's activity result is passed to the pay-finish listener, falling back to the
 * shared payment parameters' listener when none was set on this activity.
 */
package com.snail.pay.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.fragment.common.PayOkFragment;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.BaseFragmentActivity;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

/**
 * @Purpose: Fragment托管类
 */
public class PayBaseFragmentActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If base setup or inflating the layout throws, the activity closes at once.
        try {
            super.onCreate(savedInstanceState);
            LogUtil.i("TAG", "onCreate=================");
            setContentView(ResUtil.getLayoutId("snailpay_activity_frame"));
        } catch(Exception e) {
            finish();
        }
    }

    /**
     * 除第一个PayFragment 外其他的跳转均需要使用此方法
     * @param fragment
     */
    public void startFragment(PayBaseFragment fragment) {
        LogUtil.i("TAG", "onPostExecute");
        LogUtil.i("TAG", "isFinishing() is " + this.isFinishing());
        // Nothing is committed while the activity is finishing.
        if (this.isFinishing()) {
            return;
        }

        FragmentManager fm = this.getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // The container is made visible before each replace. layout_show must exist in the
        // inflated layout for this to work.
        View v = findViewById(ResUtil.getViewId("layout_show"));
        v.setVisibility(View.VISIBLE);
        transaction.replace(ResUtil.getViewId("layout_show"), fragment);
        // Every page goes on the back stack and is counted in fragmentBackStackSize, so back
        // returns to the previous page.
        transaction.addToBackStack(null);
        this.fragmentBackStackSize ++;
        // Lets the switch run even after state was saved, for example from a network callback, at
        // the cost of losing it if the activity is restored.
        transaction.commitAllowingStateLoss();
        this.currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Back from the success page reports PAY_SUCCESS and closes the whole flow instead of
        // popping a page. The empty animation on both sides suppresses the transition.
        if (this.currentFragment instanceof PayOkFragment) {
            PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
            PayBaseFragmentActivity.this.finish();
            PayBaseFragmentActivity.this.overridePendingTransition(ResUtil
                .getAnimId("snailpay_empty"), ResUtil.getAnimId("snailpay_empty"));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 要完成支付后的操作设置
     * @param l
     */
    @Override
    public void setPayFinshListener(OnPlatformPayFinshListener l) {
        this.platformPayFinshListener = l;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored.
        if (data == null) {
            return;
        }
        // Pay pages set platformPayFinshListener; after toPay only paymentParams holds the listener.
        OnPlatformPayFinshListener listener = null != platformPayFinshListener ? platformPayFinshListener
            : RechargeDataCache.getInstance().paymentParams.finshListener;
        String message = "";
        // 银联支付插件返回值
        String payResult = data.getExtras().getString("pay_result");
        // pay_result is matched ignoring case, so "SUCCESS" reports success with code 1. "fail"
        // and "cancel" both call onPayFailed with different messages, and any other value reports
        // nothing.
        if (payResult.equalsIgnoreCase("success")) {
            message = "支付成功！";
            LogUtil.i("TAG", String.format("银联 —— 支付结果: %s", message));
            if(null != listener) {
                listener.onPaySuccess(1, message);
            }
        } else if (payResult.equalsIgnoreCase("fail")) {
            message = "支付失败！";
            LogUtil.w("TAG", String.format("银联 —— 支付结果: %s", message));
            if(null != listener) {
                listener.onPayFailed(message);
            }
        } else if (payResult.equalsIgnoreCase("cancel")) {
            message = "用户取消支付！";
            LogUtil.w("TAG", String.format("银联 —— 支付结果: %s", message));
            if(null != listener) {
                listener.onPayFailed(message);
            }
        }
    }
}
