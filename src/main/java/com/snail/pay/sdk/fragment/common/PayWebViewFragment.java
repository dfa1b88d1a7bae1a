/*
 * Loads the order's pay page in a WebView and watches for the flow to reach the success
 * notification page. The order's payment parameters, held as JSON in RechargeDataCache, become a
 * URL-encoded query appended to the pay URL. Every navigation stays in the WebView and is
 * remembered in url. A URL that isOkUrl accepts opens PayOkFragment, and onBack uses the same
 * check to report success instead of going back. A page closing its window, or a tap on the ok
 * button, also reports PAY_SUCCESS and finishes the activity.
 */
package com.snail.pay.sdk.fragment.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.util.ResUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview方式充值
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayWebViewFragment extends PayBaseFragment implements
		View.OnClickListener {
	private WebView webView;
	private View ok_button;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = SnailPayUtil.inflateView(inflater, container, ResUtil
				.getLayoutId("snailpay_pay_webview_activity"));
		if (view == null) {
			return null;
		}

		view.requestFocus();
		// 显示标题
		initTitle(view, RechargeDataCache.getInstance().paymentParams.platformName);

		webView = (WebView) view.findViewById(ResUtil
				.getViewId("snailpay_webview"));
		ok_button = view.findViewById(ResUtil.getViewId("snailpay_ok_button"));
		ok_button.setOnClickListener(this);
		ok_button.setVisibility(View.GONE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// The app cache limit is 8 * 1024 * 1024 = 8388608 bytes.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The last navigated URL is kept for onBack, which uses it to decide whether the
				// payment reached its success page.
				PayWebViewFragment.this.url = url;
				view.loadUrl(url);
				if (isOkUrl(url)) {
					// The switch to the success fragment is posted to the activity's UI thread.
					_mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 显示支付成功页面
							startFragment(new PayOkFragment());
						}
					});
				}
				// The URL is loaded here and true is returned, so every link stays inside this
				// WebView.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				// A page that closes its own window is treated as a completed payment.
				PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
				_mContext.finish();
				super.onCloseWindow(window);
			}
		});
		// 提交数据，需要paymmenturl 和 paramenters
		RechargeDataCache cache = RechargeDataCache.getInstance();
		String payUrl = cache.order.getPayUrl();
		String paymentParams = cache.order.getPaymentParams();
		String post = buildPostString(paymentParams);

		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://snail.example/");
		// A fixed Referer header is sent with the first load. If the parameters are not valid
		// JSON, the query is empty and the URL ends with "?".
		webView.loadUrl(payUrl + "?" + post, extraHeaders);
		return view;
	}

	@Override
	public void onBack() {
		// Back after the success page ends the flow with PAY_SUCCESS; on any other page the
		// activity's normal back handling runs.
		if (isOkUrl(url)) {
			PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
			_mContext.finish();
		} else {
			_mContext.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ok_button)) {
			PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
			_mContext.finish();
		}
	}

	/**
	 * json 转化为post 串
	 * 
	 * @param json
	 * @return
	 */
	private String buildPostString(String json) {
		// Keys are appended as they are, and values are URL-encoded as UTF-8. Pairs are joined by
		// "&" with the trailing one removed, e.g. {"a":"1 2","b":"x"} gives "a=1+2&b=x" in the
		// order JSONObject.keys() yields.
		StringBuilder builder = new StringBuilder();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<?> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = obj.getString(key);
				builder.append(key);
				builder.append("=");
				builder.append(URLEncoder.encode(value, "utf-8"));
				builder.append("&");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
		} catch (JSONException e) {
			// After a parse or encoding error, the pairs built so far are still returned, so an
			// invalid JSON string yields an empty string.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	private boolean isOkUrl(String url) {
		if (url == null) {
			return false;
		}
		// Only http URLs can match.
		if (!url.startsWith("http://")) {
			return false;
		}
		try {
			// A match needs the fixed notify-page prefix and must end with the current order
			// number, so a success page for another order is not accepted. Any exception while
			// reading the order, e.g. a missing order, returns false.
			return url.startsWith("http://www.99bill.com/gwfnotify/notifyMerchant.htm?")
					&& url.endsWith(RechargeDataCache.getInstance().order.getImprestOrder().getOrderNo());
		} catch (Exception e) {
			return false;
		}
	}
}
