/*
 * Stores the displayed account name and the raw login info string in the shared RechargeDataCache
 * import parameters, overwriting any earlier values.
 */
package com.snail.pay.sdk.listener;

import com.snail.pay.sdk.core.util.RechargeDataCache;

/**
 * 支付中心--登录接口
 *
 */
public  class LoginListener {

    /**
     * 设置"设置"界面的"账户"名称
     *
     * @param account 显示账户名称
     * @param loginInfo 用户登录信息，本字段非JSON对象
     */
    public void setAccountName(String account,String loginInfo) {
        RechargeDataCache.getInstance().importParams.account = account;
        RechargeDataCache.getInstance().importParams.loginInfo = loginInfo;
    }

}
