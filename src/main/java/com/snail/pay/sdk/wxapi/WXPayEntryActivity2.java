/*
 * Receives the outcome of a payment made in another app and hands it back to the payment flow. In
 * onCreate, when the cached platformId is the QQ pay type, the result is parsed from the intent's
 * data string and always sent as a broadcast. Otherwise an IWXAPI is built from the appid in the
 * cached order response, and the intent is passed to it so that it can call back onResp.
 * notifyPayResult prefers the finish listener from RechargeDataCache and falls back to a
 * broadcast; both reporting methods end with finish().
 */
package com.snail.pay.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果 Activity 用于接收微信支付结果的返回结果
 */
public class WXPayEntryActivity2 extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private static final String TAG = SnailPayUtil.getLogTag(WXPayEntryActivity2.class);
	private static final String PAY_RESULT_RECEIVER = "com.snail.pay_result_receiver";
	/**
	 * Read once, when the activity instance is created, so a listener placed in the cache later is
	 * not seen by this instance.
	 */
	private OnPlatformPayFinshListener finshListener = RechargeDataCache.getInstance().paymentParams.finshListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (RechargeDataCache.getInstance().paymentParams.platformId == PayConst.Platform.TYPE_QQ_PAY) {
			try {
				Intent i = this.getIntent();
				if (i != null) {
					String data = i.getDataString();
					handlePayResult(data);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "---------" + e.getMessage());
				notifyPayResult(-1, "支付失败.");
			}
		} else {
			try {
				String response = RechargeDataCache.getInstance().paymentParams.orderResponse;
				// A malformed orderResponse, or a missing paymentParams or appid key, throws and
				// is reported below as failure code -1.
				JSONObject jo = new JSONObject(response);

				JSONObject responseData = jo.getJSONObject("paymentParams");

				api = WXAPIFactory.createWXAPI(this, responseData.getString("appid"));
				api.handleIntent(this.getIntent(), this);
			} catch (Exception e) {
				LogUtil.e(TAG, "---------" + e.getMessage());
				notifyPayResult(-1, "支付失败.");
			}
		}
	}

	private void handlePayResult(String payResult) {
		Log.i(TAG, "handlePayResult, payResult = " + payResult);
		String message = getMessage(payResult);
		// Code 1 is given only when getMessage returned exactly the completion text; any other
		// message, including a JSON error text, yields -1.
		int code = ("完成支付".equals(message)) ? 1 : -1;
		Intent intent = new Intent(PAY_RESULT_RECEIVER);
		intent.putExtra("message", message);
		intent.putExtra("platformId", RechargeDataCache.getInstance().paymentParams.platformId);
		intent.putExtra("code", code);
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		// api is only created on the non-QQ path, so on the QQ path a new intent is stored but not
		// handled.
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	private void notifyPayResult(int code, String message) {
		if (null != finshListener) {
			if (code > 0) {
				finshListener.onPaySuccess(code, message);
			} else {
				finshListener.onPayFailed(message);
			}
		} else {
			Intent intent = new Intent(PAY_RESULT_RECEIVER);
			intent.putExtra("message", message);
			intent.putExtra("platformId", RechargeDataCache.getInstance().paymentParams.platformId);
			intent.putExtra("code", code);
			sendBroadcast(intent);
		}

		finish();

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only responses whose type equals 5 are handled; any other type is ignored and does not
		// finish the activity.
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				notifyPayResult(1, "完成支付");
			} else if (resp.errCode == -1) {
				notifyPayResult(-1, "微信提示 — 支付失败");
				LogUtil.e(TAG, "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常");
			} else if (resp.errCode == -2) {
				notifyPayResult(-1, "取消支付");
			} else {
				notifyPayResult(-1, null == resp.errStr ? "支付失败" : resp.errStr);
			}
		}
	}

	private String getMessage(String result) {
		// The whole string is decoded once here, and the part holding "response=" is decoded a
		// second time below before its JSON is parsed.
		result = URLDecoder.decode(result);

		String rt_message = "支付失败";

		if (result.contains("&")) {

			String[] resultArray = result.split("&");

			String response = "";

			for (int i = 0; i < resultArray.length; i++) {
				if (resultArray[i].contains("response=")) {
					response = URLDecoder.decode(resultArray[i]);
					break;
				}
			}

			if (!"".equals(response)) {
				try {
					Log.i("@@@@@@@@@@!!!", response);
					LogUtil.i(TAG, "手Q支付 ——" + response);
					// Everything after the first '=' is parsed; e.g.
					// response={"ret":0,"data":{"resultCode":0}} gives the completion text, while
					// a non-zero ret or resultCode takes data.retmsg instead. Input without '&'
					// keeps the default failure text.
					JSONObject jObject = new JSONObject(response.substring(response.indexOf("=") + 1));

					if (jObject.getInt("ret") == 0) {
						JSONObject data = jObject.getJSONObject("data");

						if (data.getInt("resultCode") == 0) {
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
					rt_message = e.getMessage();
				}
			}
		}
		return rt_message;
	}
}
