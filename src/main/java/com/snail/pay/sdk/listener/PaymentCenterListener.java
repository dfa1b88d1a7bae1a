/*
 * Holds one static OnFinishListener that adds a login step to the payment finish callback. Both
 * static methods forward to it and do nothing while none is set. The field is separate from
 * PaymentListener's, so registering here does not register there.
 */
package com.snail.pay.sdk.listener;

import android.content.Context;

public  class PaymentCenterListener {

    public interface OnFinishListener extends PaymentListener.OnFinishListener {
        /*
         * 登录流程 (此登录流程完成之后，主界面的登录状态才会切换到已登录状态)
         * @param context
         * @param loginListener
         */
        void loginProcess(Context context, LoginListener loginListener);
    }

    protected static OnFinishListener sOnFinishListener;

    public static void setOnFinishListener(OnFinishListener l) {
        sOnFinishListener = l;
    }

    public static void loginProcess(Context context, LoginListener loginListener) {
        if (sOnFinishListener != null) {
            sOnFinishListener.loginProcess(context, loginListener);
        }
    }

    /*
     * 完成支付流程
     * @param result 支付结果
     */
    public static void finishPayProcess(int result) {
        if (sOnFinishListener != null) {
            sOnFinishListener.finishPayProcess(result);
        }
    }

}
