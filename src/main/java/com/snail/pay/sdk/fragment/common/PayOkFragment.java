/*
 * Success screen shown after a payment is confirmed. onCreateView saves the platform id for the
 * current account in preferences and hides the packs button. onActivityCreated chooses the message
 * from the SDK type, the platform and the card data. The title back button and the OK button both
 * report PAY_SUCCESS through PaymentListener and close the activity.
 */
package com.snail.pay.sdk.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.util.ResUtil;
import com.snail.sdk.core.util.ShareUtil;

/**
 * 支付成功界面
 */
public class PayOkFragment extends PayBaseFragment implements View.OnClickListener {

    private TextView textMessage;

    private View buttonBack;

    private View buttonOk;

    private View buttonPacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_ok_activity"));
        if (view == null)
            return null;

        initTitle(view, "充值结果");

        buttonBack = view.findViewById(ResUtil.getViewId("snailpay_title_button_back"));
        buttonBack.setOnClickListener(this);

        textMessage = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_message"));

        buttonOk = view.findViewById(ResUtil.getViewId("snailpay_ok_button"));
        buttonOk.setOnClickListener(this);

        buttonPacks = view.findViewById(ResUtil.getViewId("snailpay_ok_packs_button"));
        buttonPacks.setVisibility(View.GONE);

        // The key includes the account, so account "u1" saves under "snailpay_platform_id_u1" and
        // each account keeps its own remembered platform.
        ShareUtil.save(_mContext, "snailpay_platform_id_" + RechargeDataCache.getInstance().importParams.account,
                RechargeDataCache.getInstance().remember_platform_id);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RechargeDataCache cache = RechargeDataCache.getInstance();
        // The checks run in order: SDK type first, then the card platform, then a missing card.
        // Only the last branch computes an amount.
        if (SDKUtil.isStoreSDK() || SDKUtil.isGameSDK()) {
            textMessage.setText("兔兔币到账可能存在几分钟延时，请您留意到账情况，如有疑问请联系400-000-0000。");

        } else if (cache.paymentParams.platformId == PayConst.Platform.TYPE_SNAIL_CARD) {
            textMessage.setText("已经成功充值");

        } else if (cache.paymentParams.card == null) {
            textMessage.setText("已支付成功");

        } else {
            // An integer product of the card's face value and the count, so 50 and 2 give 100,
            // followed by the card's currency name.
            int money = cache.paymentParams.card.getMoney()
                    * cache.paymentParams.amount;

            textMessage.setText("已经成功充值" + money
                    + cache.paymentParams.card.getCurrencyName());
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons behave the same: finishPayProcess reports the result before the activity is
        // finished.
        if (v.equals(buttonBack)) {
            PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
            _mContext.finish();
        } else if (v.equals(buttonOk)) {
            PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
            _mContext.finish();
        }
    }

}
