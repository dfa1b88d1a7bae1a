/*
 * Receives the Tencent payment result as the launching intent's data string and turns it into a
 * message, with code 1 only for the exact success text and -1 otherwise. It may reopen the payment
 * screen, based on the platformId in the shared RechargeDataCache payment params. It then sends
 * the result to the listener stored there, or broadcasts it when there is none, and finishes at
 * once.
 */
package com.tortetro.cjg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.store.PaymentContainerActivity;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.LogUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:手Q支付回调的activity <br/>
 * 
 */
public class TencentPayActivity extends Activity {

	private static final String TAG = SnailPayUtil.getLogTag(TencentPayActivity.class);

	/**
	 * 腾讯支付广播action
	 */
	private static final String PAY_RESULT_RECEIVER = "com.snail.pay_result_receiver";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i != null) {
			String data = i.getDataString();
			handlePayResult(data);
		}
	}

	/**
	 * 腾讯支付结果处理
	 * 
	 * @param payResult
	 *            扣款结果
	 */
	private void handlePayResult(String payResult) {
		Log.i(TAG, "handlePayResult, payResult = " + payResult);

		String message = getMessage(payResult);
		// Only the exact text that getMessage sets on success counts as success; retmsg text, a
		// JSON error message and the default all give -1.
		int code = ("完成支付".equals(message)) ? 1 : -1;

		// 打开支付界面 (SDK 支付页发起时; toPay 之后 platformId 为 0, 无界面等待; 游戏 SDK 的支付页在 GamePayment 中)
		if (0 != RechargeDataCache.getInstance().paymentParams.platformId && !SnailPayUtil.isGameSDK()) {
			Intent startIntent = new Intent();
			startIntent.setClass(this, PaymentContainerActivity.class);
			startActivity(startIntent);
		}

		// 开发者设置了接收者，回调给开发者。 未设置，回调给我们自己的接收者
		OnPlatformPayFinshListener finshListener = RechargeDataCache.getInstance().paymentParams.finshListener;
		if (null != finshListener) {
			if (code >= 0) {
				finshListener.onPaySuccess(1, message);
			} else {
				finshListener.onPayFailed(message);
			}
		} else {
			// The action and the "code" and "message" extras match what TencentPayResultReceiver
			// reads; that receiver does not read "platformId".
			Intent intent = new Intent(PAY_RESULT_RECEIVER);
			intent.putExtra("message", message);
			intent.putExtra("platformId", RechargeDataCache.getInstance().paymentParams.platformId);
			intent.putExtra("code", code);
			sendBroadcast(intent);
		}

		// The activity has no screen of its own and closes as soon as the result is delivered.
		finish();
	}

	/**
	 * 取支付结果回调的json数据 success 结果说明
	 */
	private String getMessage(String result) {
		String rt_message = "支付失败";

		String resultArray[];

		String jsonArgs;

		// The data string is decoded here and the matching segment again below, so a response
		// value that was encoded twice still parses.
		if (null != result)
			result = URLDecoder.decode(result);

		// Without any '&' the result counts as failed, even if it holds a response field.
		if (null != result && result.contains("&")) {
			resultArray = result.split("&");
		} else {
			return rt_message;
		}

		jsonArgs = "";
		for (int i = 0; i < resultArray.length; i++) {
			// Only the first segment containing "response=" is used.
			if (resultArray[i].contains("response=")) {
				jsonArgs = resultArray[i];
				break;
			}
		}

		if ("".equals(jsonArgs)) {
			return rt_message;
		}

		jsonArgs = URLDecoder.decode(jsonArgs);

		try {
			Log.i("@@@@@@@@@@!!!", jsonArgs);

			LogUtil.i(TAG, "手Q支付 ——" + jsonArgs);
			// Keeps the text after the first '=', so "response={...}" becomes "{...}".
			jsonArgs = jsonArgs.substring(jsonArgs.indexOf("=") + 1);

			JSONObject jObject = new JSONObject(jsonArgs);
			// A missing "ret" or "data" key throws JSONException here, which the catch below turns
			// into the message.
			if (0 == jObject.getInt("ret")) {
				JSONObject data = jObject.getJSONObject("data");
				if (0 == data.getInt("resultCode")) {
					rt_message = "完成支付";
				} else {
					rt_message = data.getString("retmsg");
				}
			} else {
				if (jObject.has("data")) {
					JSONObject data = jObject.getJSONObject("data");
					rt_message = data.getString("retmsg");
				}
			}
		} catch (JSONException e) {
			// The parse error's text becomes the message, so the caller treats it as a failure.
			rt_message = e.getMessage();
		}

		return rt_message;
	}

}
