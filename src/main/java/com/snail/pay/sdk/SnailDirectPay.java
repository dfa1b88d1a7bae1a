/*
 * Charges through a direct connection. setAccount and getAccount keep the player account in the
 * engine configuration. initCharge copies a ChargeParams into the shared
 * RechargeDataCache.importParams. getPlatforms asks PayService for the channel list.
 * toChargeActivity looks up a channel in RechargeDataCache.platforms, fills paymentParams and
 * opens PaymentContainerActivity. initCharge must run before toChargeActivity; otherwise
 * importParams is null and the registered finish listener receives PAY_FAILURE.
 */
package com.snail.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.entry.ImportParams;
import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.store.PaymentContainerActivity;
import com.snail.pay.sdk.listener.FinishInitListener;
import com.snail.pay.sdk.listener.LoginListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.SnailEngine;
import com.snail.sdk.core.common.IConfiguration;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.List;

/**
 * @description:<br/> 无网络直连充值
 */
public class SnailDirectPay {

	/**
	 * Written to the log at error level on every initCharge call.
	 */
	public static final String VERSION = "version: 2.0.2";


    private static String TAG = SDKUtil.getLogTag(SnailDirectPay.class);
    
    /**
     * 设置玩家的帐号
     * @param context
     * @param account
     */
    public static void setAccount(Context context,String account){
    	// The engine needs a context before getConfiguration can be used, and the application
    	// context is given rather than the activity.
    	SnailEngine.getEngine().setApplicationContext(context.getApplicationContext());
    	final IConfiguration conf = SnailEngine.getEngine().getConfiguration();
		conf.putString("account", account);
		conf.commit();
    }
    
    /**
     * 获取玩家的帐号
     * @param context
     * @return
     */
	public static String getAccount(Context context){
    	SnailEngine.getEngine().setApplicationContext(context.getApplicationContext());
		final IConfiguration conf = SnailEngine.getEngine().getConfiguration();
		// An absent key yields an empty string instead of the stored default lookup.
		if(conf.contains("account")){
			return conf.getString("account", "");
		}
    	return "";
    }

    /**
     * 初始化参数
     * @param context
     * @param accessid
     * @param accesstype
     * @param curSDKType
     * @param params
     * @param finishInitListener
     */
	public static void initCharge(final Activity context, String accessid, String accesstype,SDKType curSDKType, ChargeParams params,
			FinishInitListener finishInitListener) {
		// Any exception thrown while reading params or filling the cache is logged, and onFailed
		// is reported only when a listener was given.
		try {
            Log.e(TAG, VERSION);
            LogUtil.i("SnailDirectPay_initCharge", "SDKType: " + curSDKType.toString());
            // Global SDK type; SnailPay's entry points also overwrite it, so the most recent call
            // decides which screens later code picks.
            SnailConst.curSDKType=curSDKType;
			SnailEngine.getEngine().setApplicationContext(
					context.getApplicationContext());

            // An existing importParams is reused, so fields not set below keep their earlier
            // values; the pass-through extend is set or cleared on every call.
            if(null == RechargeDataCache.getInstance().importParams)
                RechargeDataCache.getInstance().importParams = new ImportParams();
            
            RechargeDataCache.getInstance().importParams.account = params.getAccount();
            RechargeDataCache.getInstance().importParams.accessid = accessid;
            RechargeDataCache.getInstance().importParams.accesstype = accesstype;
            // Goes through getGameId, so a zero or negative game id is stored as "36".
            RechargeDataCache.getInstance().importParams.gameId = params.getGameId();
            // The three host values are fixed here and do not come from ChargeParams.
            RechargeDataCache.getInstance().importParams.hostPlatform = "203.0.113.10";
            RechargeDataCache.getInstance().importParams.hostImprest = SnailConst.Url.Default_Imprest_Host;
            RechargeDataCache.getInstance().importParams.hostCard = SnailConst.Url.Default_Card_Host;
            RechargeDataCache.getInstance().importParams.isAccess= true;
            RechargeDataCache.getInstance().importParams.orientation= params.getOrientation();
            RechargeDataCache.getInstance().importParams.showPacks= params.isShowPacks();
            // A non-empty extend turns on the extra check and carries the string; an empty or null
            // one turns it off and clears the old value.
            if(!TextUtils.isEmpty(params.getExtend())){
				RechargeDataCache.getInstance().importParams.isExtra=true;
	            RechargeDataCache.getInstance().importParams.extraChecking = params.getExtend();
            } else {
				RechargeDataCache.getInstance().importParams.isExtra=false;
	            RechargeDataCache.getInstance().importParams.extraChecking = null;
            }
            // Success is signalled only after every importParams field above has been written.
            finishInitListener.onSuccess();
		} catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            if(null != finishInitListener)
			finishInitListener.onFailed();
		}
	}
	/**
	 * 获取充值充值渠道列表
	 * @param context
	 * @param requestListener
	 */
	 public static void getPlatforms(final Activity context, final PayService.OnRequestListener<Platforms> requestListener) {
			PayService.getInstance(context).getPlatforms(context, requestListener);
	    }


	 /**
	     * 跳转到充值中心，一站式充值
	     * @param context
	     * @param platformId
	     * @param leastCharge
	     * @param onFinishListener
	     */
	    public static void toChargeActivity(final Activity context, final int platformId,final int leastCharge,final PaymentListener.OnFinishListener onFinishListener) {
	        // The listener is registered statically first, so the early-exit path below can report
	        // through PaymentListener.finishPayProcess.
	        PaymentListener.setOnFinishListener(onFinishListener);
	           
	            if(null == RechargeDataCache.getInstance().importParams){
	                LogUtil.i("SnailDirectPay_toStartActivity","importParams is null");
	                PaymentListener.finishPayProcess(PaymentListener.PAY_FAILURE);
	                return;
	            }
	        // A negative limit is replaced by 1, while zero and positive values are kept: -5
	        // becomes 1, 0 stays 0, 50 stays 50.
	        if(leastCharge>=0)
	        	RechargeDataCache.getInstance().importParams.leastCharge=leastCharge;
	        else
	        	RechargeDataCache.getInstance().importParams.leastCharge=1;
	            // With no account, login runs first. When it returns a non-empty name, this method
	            // is called again with the same arguments. That retry reaches the channel lookup
	            // only if importParams.account has been filled by then.
	            if(TextUtils.isEmpty(RechargeDataCache.getInstance().importParams.account)){
	               PaymentCenterListener.loginProcess(context, new LoginListener(){
	            	   @Override
	            	public void setAccountName(String name,String loginInfo) {
	            		super.setAccountName(name, loginInfo);
	            		if(!TextUtils.isEmpty(name))
	            			toChargeActivity(context,platformId,leastCharge, onFinishListener);
	            	}
	               });
	               return;
	            }
	            List<Platform> platforms = RechargeDataCache.getInstance().platforms;
		        Platform payState =null;
		        // The loop does not stop on a match, so when two channels share an id, the later
		        // one wins.
		        for (Platform p : platforms) {
		        	if(p.getPlatformId()==platformId)
		        		payState=p;
				}
		        // An id missing from the cached list shows a toast and returns without calling the
		        // finish listener.
		        if(payState==null) {
		        	Toast.makeText(context, " 暂不支持该充值方式", Toast.LENGTH_SHORT).show();
		        	return;
		        }
		        LogUtil.i(TAG, String.format("渠道 —— %s id：%d", payState.getName(),payState.getPlatformId()));
		    		// A fresh PaymentParams replaces any earlier one, so no field from a previous
		    		// charge carries over.
		    		RechargeDataCache.getInstance().paymentParams = new PaymentParams();
		    		RechargeDataCache.getInstance().remember_platform_id = platformId;
		    		RechargeDataCache.getInstance().paymentParams.platformId = platformId;
		    		RechargeDataCache.getInstance().paymentParams.platformName =payState.getName();
		    		RechargeDataCache.getInstance().paymentParams.platformTelephone = payState.getPlatformTelephone();
		    		RechargeDataCache.getInstance().paymentParams.extra = payState.getExtra();
		    		RechargeDataCache.getInstance().currentPlatform = payState;
		    		// lastIndexOf agrees with the loop above, which keeps the last matching
		    		// channel; it relies on Platform equality.
		    		RechargeDataCache.getInstance().paymentParams.platPosition = platforms.lastIndexOf(payState);
		   		 Intent intent = new Intent(); 
			        intent.setClass(context, PaymentContainerActivity.class); 
			        // Both transition resources are the same empty animation id.
			        context.overridePendingTransition(ResUtil.getAnimId("snailpay_empty"),ResUtil.getAnimId("snailpay_empty"));
			        context.startActivity(intent);
	           
	        
	    }



}
