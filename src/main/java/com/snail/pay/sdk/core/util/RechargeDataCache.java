/*
 * Keeps the payment flow's state in one shared instance, created on first call. It holds the
 * import parameters, the platform list, the placed order, the selected platform and the current
 * payment parameters.
 */
package com.snail.pay.sdk.core.util;

import com.snail.pay.sdk.core.entry.ImportParams;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * @Purpose: 请求平台支付需要的参数封装
 */
public class RechargeDataCache {
    private static RechargeDataCache instance;
    public static final RechargeDataCache getInstance() {
        if(instance == null) {
            instance = new RechargeDataCache();
        }
        return instance;
    }

    public ImportParams importParams;

    /**
     * 去储值时，需要的LIST
     */
    public List<Platform> platforms;
    public Order order;
    /**
     * 游戏支付流程时，显示在充值时用户选择的平台
     */
    public Platform currentPlatform;
    public int remember_platform_id;
    public String onUserPayPlatId;
    public PaymentParams paymentParams;
    public Boolean isLocalWXPay;
    /**
     * Starts with an empty platform list, an empty pay platform ID and local WeChat pay off.
     */
    private RechargeDataCache() {
        platforms = new ArrayList<Platform>();
        onUserPayPlatId = "";
        isLocalWXPay = false;
    }
}
