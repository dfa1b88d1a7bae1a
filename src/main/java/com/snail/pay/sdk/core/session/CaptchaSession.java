/*
 * Requests a captcha image keyed by a caller-supplied uuid, picking the host from hostType and the
 * URL form from whether access ids are enabled in the shared cache. The URL is rebuilt on every
 * getRequestUrl call, so cache changes made between calls are picked up.
 */
package com.snail.pay.sdk.core.session;

import com.snail.pay.sdk.core.entry.Captcha;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.LogUtil;

/**
 * 验证码Session
 * 获取图形验证码数据
 *
 */
public class CaptchaSession extends PaySession<Captcha> {

	private static String TAG = "SNAILSDK_CaptchaSession";
	
	private int hostType = 0;
	private String uuid;
	
	public CaptchaSession(int hostType, String uuid, boolean showProgress, OnFinishListener<Captcha> l) {
		super(l);
		this.hostType = hostType;
		this.uuid = uuid;
		this.showProgress = showProgress;
	}

	@Override
	public String getRequestUrl() {
		
		// A hostType of 1 selects hostCard; any other value, including the default 0, selects
		// hostImprest.
		String hosts = hostType == 1 ? cache.importParams.hostCard : cache.importParams.hostImprest;
		
		String url = String.format(IUrlConst.GET_CAPTCHA_URL_FALSE, hosts, uuid);
		if (cache.importParams.isAccess) {
			url = String.format(IUrlConst.GET_CAPTCHA_URL_TRUE, hosts, cache.importParams.accessid, cache.importParams.accesstype, uuid);
		}
		
		LogUtil.i(TAG, String.format("请求获取验证码....UUID-%s", uuid));
		
		return url;
	}

	@Override
	public String getLable() {
		return "获取验证码";
	}

	@Override
	public Class<Captcha> getCurrentClass() {
		return Captcha.class;
	}

	
}
