// Stand-in for the WeChat SDK (and the WeChat app behind it): a plain stand-in with only what
// PayService and WXPayEntryActivity2 call. WeChat counts as not installed unless a test sets it.
// sendReq keeps the request (getLastReq). WeChat's return intent, as a test builds it for
// WXPayEntryActivity2, carries the result in two extras:
//   "errCode" (int: 0 paid, -1 error, -2 cancelled) and "errStr" (String, may be absent).
// handleIntent turns them into a pay response (type 5) for the handler's onResp; an intent
// without "errCode" is not a WeChat result and is ignored.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static boolean installed;
	private static BaseReq lastReq;

	/** For tests: whether WeChat is installed (and supports pay). */
	public static void setWXAppInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	/** For tests: the last request handed to WeChat, or null. */
	public static BaseReq getLastReq() {
		return lastReq;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean isWXAppSupportAPI() {
				return installed;
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return installed;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp(5);
				resp.errCode = intent.getIntExtra("errCode", -1);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
