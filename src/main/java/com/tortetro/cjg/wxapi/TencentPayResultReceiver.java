/*
 * Receives the payment result broadcast and reads its code and message. A non-negative code goes
 * to the listener as a success with fixed text, and any other code as a failure carrying the
 * message. With no listener the message is shown as a toast.
 */
package com.tortetro.cjg.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.LogUtil;

/**
 * 功能描述: <br/>
 * 腾讯支付结果广播接收者
 */
public class TencentPayResultReceiver extends BroadcastReceiver {
	private static String TAG = "SNAILSDK_TencentPayResultReceiver";
	/**
	 * 腾讯支付广播action
	 */
	public static final String PAY_RESULT_RECEIVER = "com.snail.pay_result_receiver";
	/**
	 * 支付结果包装类
	 */
	private OnPlatformPayFinshListener finshListener;

	public TencentPayResultReceiver(OnPlatformPayFinshListener l) {
		this.finshListener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// 取结果
		int errCode = intent.getIntExtra("code", -2);
		String message = intent.getStringExtra("message");
		LogUtil.i(TAG, String.format("支付返回结果—— code:%s message:%s", String.valueOf(errCode), message));

		// 如果开发者添加了支付回调，则回调给开发者，否则自己根据结果展示
		if (null != finshListener) {
			if (errCode >= 0) {
				// The broadcast message is not passed on here; success always reports the fixed
				// text.
				finshListener.onPaySuccess(1, "完成支付");
			} else {
				finshListener.onPayFailed(message);
			}
		} else {
			SnailPayUtil.showToast(String.format("支付返回结果—— %s", message));
		}
	}
}
