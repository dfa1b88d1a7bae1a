/*
 * Static holder for one payment-result callback. setOnFinishListener replaces any earlier
 * listener, and finishPayProcess forwards the result code, PAY_SUCCESS or PAY_FAILURE, to it,
 * dropping the call when no listener is set.
 */
package com.snail.pay.sdk.listener;

/**
 * @file
 * @brief 支付回调
 */
public class PaymentListener {

    public static final int PAY_SUCCESS = 1;    // 支付成功
    public static final int PAY_FAILURE = 2;    // 支付失败

    public interface OnFinishListener {
        //支付结果 PAY_SUCCESS：成功, PAY_FAILURE：失败
        void finishPayProcess(int result);
    }

    protected static OnFinishListener sOnFinishListener;

    public static void setOnFinishListener(OnFinishListener l) {
        sOnFinishListener = l;
    }

    /**
     * 完成支付流程
     *
     * @param result
     */
    public static void finishPayProcess(int result) {
        if (sOnFinishListener != null) {
            sOnFinishListener.finishPayProcess(result);
        }
    }

}
