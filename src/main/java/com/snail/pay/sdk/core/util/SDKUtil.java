/*
 * Maps a platform ID and the active SDK type to the fragment that runs that platform's payment
 * page. It also picks the activity that hosts the payment pages and reads the platform remembered
 * for the current account. The SDK type checks come from inherited helpers, so one ID gives a
 * different fragment class under the store, game and obox SDKs. The fragments returned here are
 * pushed through the hosting activity by the pay pages.
 */
package com.snail.pay.sdk.core.util;

import android.content.Context;
import android.content.Intent;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.game.GamePayment;
import com.snail.pay.sdk.fragment.store.PayDirectOneFragment;
import com.snail.pay.sdk.fragment.store.PayGameCardFragment;
import com.snail.pay.sdk.fragment.store.PayMobileCardFragment;
import com.snail.pay.sdk.fragment.store.PaySmsFragment;
import com.snail.pay.sdk.fragment.store.PaySnailCardFragment;
import com.snail.pay.sdk.fragment.store.StorePayment;
import com.snail.sdk.core.util.ShareUtil;

/**
 * @Purpose: 工具类
 */
public class SDKUtil extends SnailPayUtil {

    /**
     * 根据平台编号，指定对应的Fragment页面，有条不紊去完成平台支付流程
     * @param platformId
     * @return 支持平台类
     */
    public static PayBaseFragment getFragmentForPlatformId(int platformId) {
        // Stays null for an ID not listed below, or when none of the store, game and obox SDK flags
        // holds, so callers must handle a null result.
        PayBaseFragment payBaseFragment = null;

        /**
         * 直充方式
         */
        if(platformId == PayConst.Platform.TYPE_ALIPAY_WEB
                ||platformId == PayConst.Platform.TYPE_TENPAY
                ||platformId == PayConst.Platform.TYPE_WECHAT
                ||platformId == PayConst.Platform.TYPE_UMPAY
                ||platformId == PayConst.Platform.TYPE_UPOMP
                ||platformId == PayConst.Platform.TYPE_ALIPAY_APP
                ||platformId == PayConst.Platform.TYPE_QUICK_MONEY_PAY
                || platformId == PayConst.Platform.TYPE_QQ_PAY){
            // The store SDK is tested first, then game, then obox. If several flags held, the
            // earlier one would win. For example, a WeChat ID under the game SDK alone gets the
            // game package's PayDirectOneFragment.
            if (isStoreSDK()) {
                payBaseFragment = new PayDirectOneFragment();
            } else if (isGameSDK()) {
                payBaseFragment = new com.snail.pay.sdk.fragment.game.PayDirectOneFragment();
            } else if (isOboxSDK()) {
                payBaseFragment = new com.snail.pay.sdk.fragment.obox.PayOneFragment();
            }
        } else

        // 点卡支付
        if(platformId == PayConst.Platform.TYPE_GAME_CARD
                || platformId == PayConst.Platform.TYPE_JUNW_PAY) {
            if (isStoreSDK()) {
                payBaseFragment = new PayGameCardFragment();
            } else if (isGameSDK()) {
                payBaseFragment = new com.snail.pay.sdk.fragment.game.PayGameCardFragment();
            } else if (isOboxSDK()) {
                payBaseFragment = new com.snail.pay.sdk.fragment.obox.PayGameCardFragment();
            }
        } else

        // 短信方式
        if (platformId == PayConst.Platform.TYPE_MOBILE_SMS) {
            // SMS has no obox page, so under the obox SDK this ID yields null.
            if (isStoreSDK()) {
                payBaseFragment = new PaySmsFragment();
            } else if (isGameSDK()){
                payBaseFragment = new com.snail.pay.sdk.fragment.game.PaySmsFragment();
            }
        } else

        // 蜗牛卡
        if (platformId == PayConst.Platform.TYPE_SNAIL_CARD) {
            if (isStoreSDK()) {
                payBaseFragment = new PaySnailCardFragment();
            } else if (isGameSDK()){
                payBaseFragment = new com.snail.pay.sdk.fragment.game.PaySnailCardFragment();
            } else if (isOboxSDK()) {
                payBaseFragment = new com.snail.pay.sdk.fragment.obox.PayCardFragment();
            }
        }
        else

        // 移动一般充值卡
        if (platformId == PayConst.Platform.TYPE_MOBILE_CARD || platformId == PayConst.Platform.TYPE_MOBILE_CARD_NNKJPAY) {
            // The general mobile card ID and TYPE_MOBILE_CARD_NNKJPAY share one page per SDK type.
            if (isStoreSDK()) {
                payBaseFragment = new PayMobileCardFragment();
            } else if (isGameSDK()){
                payBaseFragment = new com.snail.pay.sdk.fragment.game.PayMobileCardFragment();
            } else if (isOboxSDK()) {
                payBaseFragment = new com.snail.pay.sdk.fragment.obox.PayMobileCardFragment();
            }
        }

        return payBaseFragment;
    }

    /**
     * 获取到当前SDK的启动Intent
     * @param mContext
     * @return
     */
    public static Intent getStartIntent(Context mContext) {
        // Null when no SDK type flag holds. The game and obox SDKs take priority; store, network and
        // hand SDKs all share StorePayment.
        Intent intent = null;
        if (SnailPayUtil.isGameSDK() || isOboxSDK()) {
            intent = new Intent(mContext, GamePayment.class);
        } else if (SnailPayUtil.isStoreSDK() || isNetWorkSDK() || isHandSDK()) {
            intent = new Intent(mContext, StorePayment.class);
        }
        return intent;
    }

    /**
     * 如果有本地记忆的话，读取本地保存的平台信息
     * @param mContext
     * @return
     */
    public static int getLocalPlatId(Context mContext) {
        // The key is per account, so each account remembers its own platform. For account "abc"
        // the key is "snailpay_platform_id_abc". importParams must be set before this call,
        // because its account is read here. -1 is passed as the default for a key that was never
        // saved.
        String key = "snailpay_platform_id_" + RechargeDataCache.getInstance().importParams.account;
        return ShareUtil.read(mContext, key, -1);
    }


}
