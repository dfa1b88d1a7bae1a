/*
 * Holds the URL templates that the sessions fill with String.format. Each %s is replaced in order,
 * with the host first and then any path or query values.
 */
package com.snail.pay.sdk.core.session;

/**
 * URL常量
 */
interface IUrlConst {

	/**
	 * 【域名】获取充值渠道URL
	 */
	String GET_PLATFORMS_URL = "http://%s/cms/freestore/android/sdk/sdkPaymentDefine/sdkPaymentDefine_1.7.json";
	
	/**
	 * 【域名】获取渠道面额URL
	 * */
	String GET_CARDS_URL = "http://%s/m/ajax/cards/query/%s/%s";
	
	/**
	 * 【域名】获取验证码URL
	 */
	String GET_CAPTCHA_URL_TRUE = "http://%s/Captcha.jpg?asid=%s&asty=%s&accountid=%s";
	
	/**
	 * Captcha URL used when access ids are off: only the host and the account id are filled in,
	 * while the TRUE form also takes the asid and asty values.
	 */
	String GET_CAPTCHA_URL_FALSE = "http://%s/Captcha.jpg?accountid=%s";
	/**
	 * 【域名】获取银行卡信息URL
	 */
	String GET_BANKCARDINFO_URL = "https://telepay.%s/app/pre/order/create";
	
	/**
	 * 【域名】查单URL;
	 */
	String CHECK_ORDER_URL = "http://%s/app/order/state/query/%s";
	
	/**
	 * 【域名】获取银行列表URL
	 */
	String BANK_LIST_URL = "http://%s/cms/freestore/platform/sdk/banklist_freestore_android-1.0.js";
	
}
