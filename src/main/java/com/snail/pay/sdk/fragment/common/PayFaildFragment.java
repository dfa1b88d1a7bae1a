/*
 * Result screen after a failed or unconfirmed payment, with a button that asks the server for the
 * order's current state. onActivityCreated picks the help text by platform and swaps the back
 * button for a close button, and onBack ends the whole activity. The check reads the order number
 * from RechargeDataCache and shows progress. Depending on the returned states, it then opens the
 * success screen or shows a toast.
 */
package com.snail.pay.sdk.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.CheckOrder;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

/**
 * 支付失败界面
 */
public class PayFaildFragment extends PayBaseFragment implements View.OnClickListener {

    private TextView textMessage;

    private Button buttonFaild;

    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_faild_activity"));
        if (view == null)
            return null;

        initTitle(view, "充值结果");

        textMessage = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_message"));
        buttonFaild = (Button) view.findViewById(ResUtil.getViewId("snailpay_ok_button"));
        buttonFaild.setText("查询订单状态");
        buttonFaild.setOnClickListener(this);

        layout = (LinearLayout) view.findViewById(ResUtil.getViewId("snailpay_faild_info_layout"));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int platform_id = RechargeDataCache.getInstance().paymentParams.platformId;
        // For TYPE_UPOMP_PHONE_PAY the whole info block is hidden; every other platform gets the
        // recharge card tips.
        if (platform_id == PayConst.Platform.TYPE_UPOMP_PHONE_PAY) {
            layout.setVisibility(View.GONE);
        } else {
            textMessage
                    .setText("1.到账可能存在几分钟延时，请您留意到账情况。\n"
                            + "2.请确保您的游戏卡余额充足，否则可能会导致充值失败。\n"
                            + "3.请检查您所选面额是否与您的卡面额一致，否则可能会导致充值失败。\n"
                            + "4.充值卡密码连续输入错误超过5次，您的充值卡充值权限将会被锁，请勿重复提交。\n"
                            + "5.如果您的充值卡充值权限被锁，请拨打相应服务提供商热线进行咨询及解锁。\n"
                            + "6.客服热线：400-000-0000。");
        }

        // Only a close button is offered. Going back runs onBack, which finishes the activity
        // instead of returning to the order screen.
        displayCloseBtn(View.VISIBLE);
        displayBackBtn(View.GONE);
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonFaild)) {
            // Progress is shown here and hidden again in both callbacks, on success and on error.
            AlertUtil.showProgress(_mContext, "等待支付结果...");

            Order order = RechargeDataCache.getInstance().order;
            requestCheckOrder(order.getImprestOrder().getOrderNo(), true,
                    new OnFinishListener<CheckOrder>() {
                        @Override
                        public void notifyUIRefresh(CheckOrder entry) {
                            AlertUtil.hideProgress();

                            // Both states must be "1" to open the success screen. Pay state "2"
                            // alone gives the failure toast. Any other combination, such as pay
                            // state "1" with imprest state "0", asks the user to try again later.
                            if ("1".equals(entry.getImprestState()) && "1".equals(entry.getPayState())) {
                                startFragment(new PayOkFragment());

                            } else if ("2".equals(entry.getPayState())) {
                                SnailPayUtil.showToast("支付失败");

                            } else {
                                SnailPayUtil.showToast("支付结果确认中，请稍后再试");
                            }
                        }

                        @Override
                        public void notifyShowError(String message) {
                            AlertUtil.hideProgress();
                            SnailPayUtil.showToast(message);
                        }

                    });

        }
    }

}
