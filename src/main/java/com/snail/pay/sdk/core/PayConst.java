/*
 * Shared constants for the pay SDK: page type codes, payment platform IDs, lists of disabled and
 * enabled platforms, and per-platform single-payment caps that BaseFragment reads.
 */
package com.snail.pay.sdk.core;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description 常量
 */
public class PayConst {
	
	public static final String ORIENTATION= "orientation";

	/**
	 * Each constant carries an int equal to the matching ChargePager value. The constructor's name
	 * argument is not stored, so value() is the only data a constant exposes.
	 */
	public enum PagerType {
	    MOBILE_WEB_PAGE("MOBILE_WEB_PAGE", 0), MOBILE_DATA_WEB_PAGE("MOBILE_DATA_WEB_PAGE", 1),STORE_CHARGE_PAGE("STORE_CHARGE_PAGE",2),GAME_WEB_PAGE("GAME_WEB_PAGE",3);
	    private int value = 0;
	    private PagerType(String name, int value) {
	        this.value = value;
	    }
	    public int value() {
	        return this.value;
	    }
	}
	
	/**
	 * Plain int twins of the PagerType values, for code that needs compile-time constants.
	 */
	public static final class ChargePager {
		public static final int MOBILE_WEB_PAGE = 0;
		public static final int MOBILE_DATA_WEB_PAGE = 1;
		public static final int STORE_CHARGE_PAGE = 2;
		public static final int GAME_WEB_PAGE = 3;
	}

	/**
	 * Platform IDs are compile-time constants, which lets DISABLED_TYPE list IDs declared below
	 * it.
	 */
	public static class Platform {
		
		/**
		 * 已下架的渠道ID
		 */
		
		public static final Integer[] DISABLED_TYPE = {
			Platform.TYPE_ALIPAY_WEB,
			Platform.TYPE_TENPAY,
			Platform.TYPE_UMPAY,
			Platform.TYPE_UMPAY_CP
		};
		
		/**支付宝WEB*/
		public final static int TYPE_ALIPAY_WEB = 171; //需判断该渠道是否禁用
		
		/**财付通WAP*/
		public final static int TYPE_TENPAY = 188;
		
		/**联动优势短信支付*/
		public final static int TYPE_UMPAY_CP = 202;
		
		/**雪域支付*/
		public final static int TYPE_JUNW_PAY = 227;
		
		/**短信支付*/
		public final static int TYPE_MOBILE_SMS = 203;
		
		/**银联在线支付*/
		public final static int TYPE_UPOMP = 446;
		
		/**支付宝无线支付*/
		public final static int TYPE_ALIPAY_APP = 200;
		
		/**微信支付*/
		public final static int TYPE_WECHAT = 196;
		
		/**易动短信*/
		public final static int TYPE_UMPAY = 197;//需判断该渠道是否禁用
		
		/**手机卡*/
		public final static int TYPE_MOBILE_CARD = 181;
		
		/**胜宝卡*/
		public final static int TYPE_SNAIL_CARD = 100;
		
		/*银联宝官网充值*/
		public final static int TYPE_UNIPAY_PAY = 212;
		
		/**赛富快进快出(掌盟快捷)美元充值*/ //需判断该渠道是否启用
		public final static int TYPE_QUICK_MONEY_PAY = 229;
		
		/**游戏卡*/
		public final static int TYPE_GAME_CARD = 223;
		
		/**手机QQ充值*/
		public final static int TYPE_QQ_PAY = 224;
		
		/**易动手机短信*/
		public final static int TYPE_YIDONG_SMS_PAY = 225;
		
		/**电话支付*/
		public final static int TYPE_UPOMP_PHONE_PAY = 304; 
		
		/**随机联合宝*/
		public final static int TYPE_SJL_SMS_PAY = 305; 
		
		public final static int TYPE_MOBILE_CARD_JHPAY = 309; 
        
		/**牛牛卡*/
        public final static int TYPE_MOBILE_CARD_NNKJPAY = 507; 
		/**
		 * 启用的支付渠道
		 * */	
		public static final Integer[] PAY_ENABLED_TYPE = {TYPE_ALIPAY_APP,TYPE_UPOMP,TYPE_WECHAT};	
		
		
		/**
		 * 支持的支付方式
		 * 当前支付金额上限内容
		 * 0为开放，无限制；负数时不显示上限
		 *  */	
		
		@SuppressLint("UseSparseArrays")
		public static final Map<Integer, Integer> TYPE_AMOUNT_LIMITS = new HashMap<Integer, Integer>(){
			private static final long serialVersionUID = 1L;
		{
			//配置当前支付方式支付上限
			put(Platform.TYPE_ALIPAY_APP, -1);
			// Platforms missing from this map fall back to a cap of 500 in BaseFragment. A cap of
			// 10000 or more, such as the one below, is displayed there as "1万".
			put(Platform.TYPE_UPOMP, 5000);
			put(Platform.TYPE_WECHAT, 3000);
			put(Platform.TYPE_QQ_PAY, 1000);
			put(Platform.TYPE_QUICK_MONEY_PAY, 10000);
 			
		}};
	}
}
