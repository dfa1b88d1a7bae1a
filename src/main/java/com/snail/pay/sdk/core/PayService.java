/*
 * Singleton entry point that sends SDK HTTP sessions, loads and filters the list of payment
 * platforms, and hands a payment to the Alipay, UnionPay, WeChat or QQ client SDK chosen by
 * platform ID. State lives in static fields. Each getInstance call replaces the stored context
 * used for Toasts. The Alipay path stores its listener statically so the handler can report the
 * result once the blocking pay call returns on a worker thread. toPay caches the listener in
 * RechargeDataCache before dispatching, and failures reach callers as text through onPayFailed.
 */
package com.snail.pay.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.snail.pay.sdk.core.alipay.PayResult;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.core.session.PlatformsSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.http.BaseSession;
import com.snail.sdk.core.http.SnailHttpClient;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.paybyqq.Tenpay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayService {

	private static String TAG = SnailPayUtil.getLogTag(PayService.class);
	private static PayService instance;
	/**
	 * One static client serves both post and get requests for every caller.
	 */
	private static SnailHttpClient httpClient = new SnailHttpClient();
	private static Context contextPayService;
	/**
	 * Used only on the Alipay path: AliPayForApp sets it and mHandler reads it.
	 */
	private static OnPlatformPayFinshListener onPlatformPayFinshListener;
	
	private PayService() {}

	/**
	 * Every call overwrites contextPayService, even when the instance already exists, so Toasts
	 * use the most recent caller's context.
	 */
	public static PayService getInstance(Context context) {
		contextPayService = context;
		if (null == instance) {
			instance = new PayService();
		}
		return instance;
	}

	public void getPlatforms(final Context context,
			final OnRequestListener<Platforms> l) {
		PlatformsSession platformsSession = new PlatformsSession(
				new OnFinishListener<Platforms>() {

					@Override
					public void notifyUIRefresh(Platforms entry) {
						LogUtil.i(TAG, entry.getMessage());
						List<Platform> platforms = new ArrayList<Platform>();
						List<String> onUserPayPlatId = new ArrayList<String>();
						if (null != entry && null != entry.getPayStates()) {
							for (int i = 0; i < entry.getPayStates().size(); i++) {
								// WeChat and QQ entries are kept only when the app's package is
								// one of the two names checked here and the build is not the game
								// SDK. All other entries pass through.
								if((entry.getPayStates().get(i).getPlatformId()==PayConst.Platform.TYPE_WECHAT || 
										entry.getPayStates().get(i).getPlatformId()==PayConst.Platform.TYPE_QQ_PAY) && 
										( (!context.getPackageName().equals("com.tortetro.paydemo") && 
										!context.getPackageName().equals("com.tortetro.cjg"))|| SnailPayUtil.isGameSDK())) continue;
								platforms.add(entry.getPayStates().get(i));
								// Entries whose direct-payment flag is "1" also have their IDs
								// collected, and parseIds joins them for the cache.
								if("1".equals(entry.getPayStates().get(i).getcDirectPayment())) 
								onUserPayPlatId.add(String.valueOf(entry.getPayStates().get(i).getPlatformId()));
							}
							entry.setPayStates(platforms);
							RechargeDataCache.getInstance().platforms = platforms;
							RechargeDataCache.getInstance().onUserPayPlatId = parseIds(onUserPayPlatId);
						}
						// An empty result, including a null entry or one without states, becomes a
						// failure, so onSuccess never receives an empty list.
						if(platforms.size() <= 0) {
							notifyShowError("获取充值方式失败");
						} else {
							l.onSuccess(entry);
						}
					}

					@Override
					public void notifyShowError(String message) {
						l.onFailed(message); // 请求错误
					}
				});
		// Store SDK builds fetch the list without a progress indicator.
		if(SnailPayUtil.isStoreSDK()) platformsSession.setShowProgress(false);
		getRequest(context, platformsSession); // 请求渠道列表
	}
	
	/**
	 * Joins the ids with "|"; for example ["196","200"] gives "196|200", and an empty list gives
	 * an empty string.
	 */
	public String parseIds(List<String> list) {
		String joined = "";
		for(int i=0;i<list.size();i++) {
			if(i==0) {
				joined = list.get(0);
			}else {
				joined = joined+"|"+list.get(i);
			}
		}
		return joined;
	}

	/**
	 * Checks run in order: missing listener, then null params, then disabled platform. Only after
	 * these pass is the progress dialog shown and the listener cached.
	 */
	public void toPay(Activity context, int platformId, String paymentParams,OnPlatformPayFinshListener l) {
		if (null == l) {
			AlertUtil.show(context, "请指定回调方法.");
		} else if (null == paymentParams) {
			l.onPayFailed("paymentParams error.");
		} else if(SnailPayUtil.platformDisabled(platformId)){
			l.onPayFailed("支付渠道已下架,请选择其它充值方式进行支付.");
		} else {
			AlertUtil.showProgress(context, "等待完成支付....");
			RechargeDataCache.getInstance().paymentParams.finshListener = l;
			if (platformId == PayConst.Platform.TYPE_ALIPAY_APP) { // 支付宝
				// The waiting dialog is hidden at once on the Alipay path, while the other
				// branches leave it showing.
				AlertUtil.hideProgress();
				AliPayForApp(context, paymentParams, l);
			} else if (platformId == PayConst.Platform.TYPE_UPOMP) { // 银联
				UPOMP(context, paymentParams, l);
			} else if (platformId == PayConst.Platform.TYPE_WECHAT) { // 微信
				  WECHAT(context, paymentParams, l); 
			} else if (platformId == PayConst.Platform.TYPE_QQ_PAY) { // 手机qq
				 QQ_PAY(context, paymentParams, l);
			} else {
				// Any other platform ID is refused with a failure.
				l.onPayFailed("渠道还未接入.");
			}
		}
	}

	public <T extends BaseEntry> void postRequest(Context context,
			BaseSession<T> session) {
		httpClient.post(context, session);
	}

	public <T extends BaseEntry> void getRequest(Context context,
			BaseSession<T> session) {
		httpClient.get(context, session);
	}
	
	// ---------------------------------------------------------内部使用的一些方法----------------------------------------------------------
	
	// 支付宝支付
	private static Handler mHandler = new Handler() {
		
		// The Handler is created without an explicit Looper, so this runs on the Looper of the
		// thread that first loaded PayService. It parses the Alipay result string carried in
		// msg.obj.
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultInfo = payResult.getResult();
			String memo = payResult.getMemo();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				if (TextUtils.isEmpty(resultInfo))
					resultInfo = "没有返回结果.";
				if (TextUtils.isEmpty(memo))
					memo = "未完成支付.";
				LogUtil.i(TAG,
						String.format("支付宝 —— 支付结果: %s", resultInfo, memo));
				if(null != onPlatformPayFinshListener) { 
					// Success goes to the listener with code 1 and the memo text.
					onPlatformPayFinshListener.onPaySuccess(1, memo);
				}
				Toast.makeText(PayService.contextPayService, "支付成功",Toast.LENGTH_SHORT).show();
			} else {
				// 判断resultStatus 为非"9000"则代表支付失败，"8000"代表支付结果确认中
			
				if (TextUtils.isEmpty(resultInfo))
					resultInfo = "没有返回结果.";
				if (TextUtils.isEmpty(memo))
					memo = "未完成支付.";
				LogUtil.i(TAG,
						String.format("支付宝 —— 支付结果: %s", resultInfo, memo));
				if(null != onPlatformPayFinshListener) { 
					// Status 8000 reaches the listener as a failure like any other code; only the
					// Toast text differs.
					onPlatformPayFinshListener.onPayFailed(memo);
				}
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayService.contextPayService, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					//非9000 为 支付失败
					Toast.makeText(PayService.contextPayService, "支付失败",Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private static void AliPayForApp(final Activity activity,
			final String source, OnPlatformPayFinshListener l) {
		onPlatformPayFinshListener = l;
		Thread payThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on this worker thread
				// and posts the result string to mHandler.
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(source,true);

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});
		payThread.start();
	}

	// 银联
	private static void UPOMP(Activity activity, String source,
			OnPlatformPayFinshListener l) {
		try {
			LogUtil.i(TAG, String.format("正在使用  %s 支付...", "银联 "));
			// SnailPayUtil extracts the transaction number from the payment data. An empty one
			// fails the request without starting UnionPay.
			String tn = SnailPayUtil.getTn(source);
			if (!StringUtils.isEmpty(tn)) {
				String mode = "00"; // 线上环境
				UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null,
						null, tn, mode); // 银联环境设置：00线上
			} else {
				if(null !=  l) l.onPayFailed("请求参数错误，请重试");
			}
		} catch (Exception e) {
			if(null != l) l.onPayFailed(e.getMessage());
		}
	}

	// 微信
	private static void WECHAT(Context context, String paymentParams,
			OnPlatformPayFinshListener l) {
		try {
			LogUtil.i(TAG, String.format("正在使用  %s 支付...", "微信"));
			// Every key must be present before any is read; checkParamIsOk reports a missing one
			// by name.
			String[] checks = { "appid", "partnerid", "prepayid", "noncestr",
					"timestamp", "sign", "appid" };
			JSONObject params = new JSONObject(paymentParams);
			String check = checkParamIsOk(checks, params);
			if (null != check) {
				l.onPayFailed(check);
			} else {
				PayReq req = new PayReq();
				req.appId = params.getString("appid");
				req.partnerId = params.getString("partnerid");
				req.prepayId = params.getString("prepayid");
				req.nonceStr = params.getString("noncestr");
				req.timeStamp = params.getString("timestamp");
				// The package field is always the fixed string Sign=WXPay, not a value taken from
				// the params.
				req.packageValue = "Sign=WXPay";
				req.sign = params.getString("sign");
				LogUtil.d(TAG, "调起支付的package串：" + req.packageValue);

				IWXAPI api = WXAPIFactory.createWXAPI(context,
						params.getString("appid"));
				// The app ID from the params is registered before the install and API checks run.
				api.registerApp(params.getString("appid"));

				if (!api.isWXAppInstalled()) {
					if(null != l)l.onPayFailed("您尚未安装微信，请安装后再试");
				} else if (!api.isWXAppSupportAPI()) {
					if(null != l)l.onPayFailed("您的微信版本过低，请升级微信后再试");
				} else {
					api.sendReq(req);
					// Set only after the request is sent, not when the install or version check
					// fails.
					RechargeDataCache.getInstance().isLocalWXPay = true; // 记录本地WX支付
				}
			}
		} catch (Exception e) {
			if(null != l)l.onPayFailed(e.getMessage());
		}
	}
	
	//QQ_PAY
	private static void QQ_PAY(final Context context, final String paymentParams, final OnPlatformPayFinshListener l){ 
		    try {
				LogUtil.i(TAG, String.format("正在使用  %s 支付...", "手机QQ"));
				JSONObject params = new JSONObject(paymentParams);
				String tokenId = null;
				if(params.has("tokenId"))
					tokenId = params.getString("tokenId");
				// A token that is absent or shorter than 32 chars is rejected before QQ is
				// checked.
				if(tokenId == null ||  tokenId.length() < 32) {
					l.onPayFailed("参数不合法，请重新下单");
				}
				else{
					if(Tenpay.checkMobileQQ(context.getApplicationContext())){
						String qqVersion = Tenpay.getMobileQQVersion(context.getApplicationContext());
						// Refuses QQ 4.2 on Android below HONEYCOMB_MR1, and any 5.1 version on
						// every Android version.
						if((qqVersion != null && qqVersion.startsWith("4.2"))&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 || qqVersion.startsWith("5.1")){	
							if(null != l)l.onPayFailed("很抱歉，当前手机QQ版本在此Android版本上不支持支付调用。");					
						}
						else{
							Tenpay.startQQPay(context.getApplicationContext(), tokenId);
						}	
					}
					else{
						if(null != l)l.onPayFailed("很抱歉，当前手机未安装QQ或版本不支持。");
					}
				}
			} catch (Exception e) { 
				if(null != l) l.onPayFailed(e.getMessage());
			}
	}

	// 检测params中参数
	private static String checkParamIsOk(String[] params_keys, JSONObject params) {
		// Returns null when every key exists; otherwise it returns a message naming the first
		// missing key in array order.
		if (null == params) {
			return "参数不合法，请重新下单";
		} else {
			for (String key : params_keys) {
				if (!params.has(key)) {
					return String.format("参数中不存在 %s", key);
				}
			}
		}
		return null;
	}
	
	/**
	 * Callback pair used by getPlatforms: onSuccess receives the filtered entry, and onFailed
	 * receives a message.
	 */
	public interface OnRequestListener<E> {
		public void onSuccess(E t);
		public void onFailed(String msg);
	}
}
