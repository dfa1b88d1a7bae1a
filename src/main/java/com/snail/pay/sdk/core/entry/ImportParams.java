/*
 * Plain holder of public settings fields for the payment flow, with no logic of its own. Captcha
 * builds its header name from accessid and accesstype, taken from the cached instance of this
 * class.
 */
package com.snail.pay.sdk.core.entry;

import android.content.res.Configuration;

public class ImportParams {

    public String account;	 	/*唯一标示*/
    public boolean isAccess;  	/*是否获取鉴权码来进入服务*/
    public String accesstype; 	/*渠道名称*/
    public String accessid;  	/*AccessId*/
    public String loginInfo = ""; 	/*登入信息*/
    public String gameId; 		/*游戏Id*/
    public boolean isExtra;  		/*是否携带额外参数*/
    public String extraChecking;  /*额外参数*/
    public String mobileSmsWebUrl;	/*短信充值提示网页*/
    public String gameWebUrl;		/*游戏官网地址*/
    public String mobileDataWebUrl;	/*手机流量充值提示网页*/
    /**
     * Starts as portrait; it can be set to any of Configuration's orientation values.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;	/*屏幕的方向（横/竖）*/
    public int leastCharge;	/*接入方指定的最低充值面额*/
    public boolean showPacks = false;  /*是否显示更多充值套餐*/
    
    /** 默认进入点（1.商城  2.网游） */
    public int sdkType;
    /*商城模式 —— 商城界面*/
    public static final int SNAILPAY_SDK_TYPE_SHOP = 1;
    /*网游模式 —— 选择套餐界面*/
    public static final int SNAILPAY_SDK_TYPE_NETWORK = 2;
    
    public String hostPlatform;
    public String hostImprest;
    public String hostCard;
    
    public int   currentPage = 0;

}
