/*
 * Shows a payment-center web page in a WebView and lets the page's script call native payment,
 * login and navigation code. onCreateView configures the WebView, registers an AndroidInterface
 * object under the name "AndroidInterface", keeps navigation on the start page's host and then
 * loads url, so url must be set before the view is created. Script calls reach AndroidInterface,
 * which starts payments and reports back by running the page functions OnSnailNetworkHallPay or
 * OnGetUsePlatformId. The page can also set backType, which decides what onBack does.
 */
package com.snail.pay.sdk.fragment.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.snail.pay.sdk.SnailPay;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.listener.GetUserPayPlatIdListener;
import com.snail.pay.sdk.listener.LoginListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.util.ResUtil;

@SuppressLint("SetJavaScriptEnabled")
public class BaseWebFragment extends PayBaseFragment implements View.OnClickListener {

    /**
     * Result codes passed to the page's OnSnailNetworkHallPay: 0 for success, and -2005 for a
     * failure or any other result.
     */
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_FAILD = -2005;

    /**
     * Set by the page through setTitleViewAction and read only in onBack; until the page sets it,
     * back closes the screen.
     */
    private int backType = WEB_ACTIONBAR_ACTION_CLOSE;

    /**
     * Start address, parsed for its host and loaded in onCreateView; each same-host navigation
     * overwrites it with the new address.
     */
    protected String url;

    private WebView webView;

    private View buttonBack;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateView can return null, and then none of the WebView setup below runs.
        View view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_center_webview"));
        if (view == null) {
            return null;
        }
        // 使fragment获得焦点
        view.requestFocus();
        webView = (WebView) view.findViewById(ResUtil.getViewId("snailpay_webview"));

        buttonBack = view.findViewById(ResUtil.getViewId("snailpay_button_back"));
        buttonBack.setOnClickListener(this);
        // The back button starts hidden, so onClick can only fire after something makes it
        // visible.
        buttonBack.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setAppCacheEnabled(true);// 设置WebView是否使用应用程序缓存API
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 设置应用程序缓存API的最大大小
        webSettings.setBuiltInZoomControls(true);// 支持缩放
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
        webSettings.setDomStorageEnabled(true);// 设置是否开启DOM存储API权限
        webSettings.setJavaScriptEnabled(true);// 设置是否允许执行js，默认为false
        webSettings.setLoadWithOverviewMode(true);// 将图片调整到适合webview的大小
        webSettings.setSupportZoom(true);// 设置可以支持缩放

        // Every @JavascriptInterface method of AndroidInterface becomes callable from page script
        // under this name.
        webView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");

        // 重写ua
        webSettings.setUserAgentString("FreeStoreAndroid");
        // 滚动条
        webView.setHorizontalScrollBarEnabled(true);

        // Only pages of the site this tab opened stay in the view that holds the bridge; a link
        // or redirect elsewhere opens outside it.
        final String site = Uri.parse(url).getHost();
        // A link to another host is handed to the system as an ACTION_VIEW intent, and true stops
        // the WebView from loading it; a same-host link is recorded in url and loaded here. If
        // getHost returns null for both addresses, TextUtils.equals counts them as the same site.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.equals(site, Uri.parse(url).getHost())) {
                    _mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                BaseWebFragment.this.url = url;
                // Reaching the cached mobile SMS page also changes the activity title.
                if (url.equals(RechargeDataCache.getInstance().importParams.mobileSmsWebUrl)) {
                    fragmentCallActivity.setMyTitle("充值中心");
                }
                view.loadUrl(url);
                return true;
            }
        });

        // When the page closes its window, the payment is reported as PAY_SUCCESS and the activity
        // ends.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                PaymentListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
                _mContext.finish();
                super.onCloseWindow(window);
            }
        });

        // 访问网页
        webView.loadUrl(url);
        return view;
    }

    /**
     * Also acts as the payment finish listener, so payments started from script report back
     * through finishPayProcess.
     */
    final class AndroidInterface implements PaymentListener.OnFinishListener {

        public AndroidInterface() {
        }

        @JavascriptInterface
        public void snailNetworkHallPay(String account, String productName, String orderNum, String orderMoney, String orderSource, int platformId) {
            snailNetworkHallPay(_mContext, account, productName, orderNum, orderMoney, orderSource, platformId, this);
        }

        @JavascriptInterface
        public void snailNetworkHallPay(String account, String orderSource, int platformId) {
            snailNetworkHallPay(_mContext, account, null, null, null, orderSource, platformId, this);
        }

        @JavascriptInterface
        public void login() {
            // Bridge methods are not called on the UI thread, so the login flow is posted to it.
            _mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PaymentCenterListener.loginProcess(_mContext, new LoginListener());
                }
            });
        }

        @JavascriptInterface
        public String getLoginInfo() {
            // Hands the cached login info string directly to page script.
            return RechargeDataCache.getInstance().importParams.loginInfo;
        }

        @JavascriptInterface
        public void finish() {
            _mContext.finish();
        }

        @JavascriptInterface
        public void setTitleViewAction(int type) {
            // Any value other than the three WEB_ACTIONBAR_ACTION_* constants makes onBack act
            // like BACK.
            backType = type;
        }

        @JavascriptInterface
        public void Log(String text) {
            // Despite the name, the text becomes the activity title; nothing is logged.
            fragmentCallActivity.setMyTitle(text);
        }

        @JavascriptInterface
        public void getUsePlatformId() {
            SnailPay.getOnUserPayPlatId(_mContext, new GetUserPayPlatIdListener() {
                
                @Override
                public void onSuccess(final String ids) {
                    // The ids reach the page inside a double-quoted string argument, and the call
                    // is posted so it runs on the view's thread.
                    webView.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            evaluateJavascript("javascript:OnGetUsePlatformId(\"" + ids+"\")");
                        }
                    });
                    
                }
            });
        }

        public void snailNetworkHallPay(Context context, String account, String productName, String orderNum, String orderMoney, String orderSource, int platformId,
                PaymentListener.OnFinishListener listener) {
            // If productName, orderNum or orderMoney is null or empty, only the platform and
            // source are sent to toPay. When all three are present, the full order goes to
            // storeToPayByConfirm.
            if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(orderMoney)) {
                SnailPay.toPay(_mContext, platformId, orderSource, listener);
            } else {
                SnailPay.storeToPayByConfirm(_mContext, account, productName, orderNum, orderMoney, orderSource, platformId, listener);
            }
        }

        @Override
        public void finishPayProcess(int result) {
            // Does nothing once webView is null. Otherwise PAY_SUCCESS maps to 0 and every other
            // result maps to -2005, and the page call is posted to the view.
            if (webView != null) {
                final int code;
                switch (result) {
                    case PaymentListener.PAY_SUCCESS:
                        code = PAY_SUCCESS;
                        break;
                    case PaymentListener.PAY_FAILURE:
                        code = PAY_FAILD;
                        break;
                    default:
                        code = PAY_FAILD;
                        break;
                }
                
                webView.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:OnSnailNetworkHallPay(" + code + ")");
                    }
                });
                
            }
        }

        @SuppressLint("NewApi") 
        public void evaluateJavascript(String javascript) {
            if (webView != null) {
                // KitKat and later run the script directly without a result callback; older
                // versions load it as a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(javascript, null);
                } else {
                    webView.loadUrl(javascript);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // The visible back button ends the flow as a payment failure and closes the activity.
            PaymentListener.finishPayProcess(PaymentListener.PAY_FAILURE);
            _mContext.finish();
        }
    }

    @Override
    public void onBack() {
        // CLOSE always leaves through super.onBack. BACK and any unknown value step back in the
        // WebView history, or leave when no history remains. CUSTOM only calls the page's
        // OnTitleViewClick and stays on the screen.
        switch (backType) {
            case WEB_ACTIONBAR_ACTION_CLOSE:
                super.onBack();
                break;
            case WEB_ACTIONBAR_ACTION_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBack();
                }
                break;
            case WEB_ACTIONBAR_ACTION_CUSTOM:
                // 通知WEB层
                webView.loadUrl("javascript:OnTitleViewClick()");
                break;
            default:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBack();
                }
                break;
        }

    }

}
