/*
 * Entry points for online charging. gameCharge and storeCharge validate their inputs and replace
 * importParams; Charge then fills the shared fields, requests the channel list and always calls
 * toStartActivity. toStartActivity picks StorePayment, PaymentContainerActivity or GamePayment
 * from the SDK type and a remembered channel. toPay and the two ToPayByConfirm methods pay an
 * existing order directly, and sendUpmpPayResult turns a UnionPay result intent into a finish
 * status. All state between calls lives in the RechargeDataCache singleton and
 * SnailConst.curSDKType, which each entry point sets before the SDK-type checks run.
 */
package com.snail.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.entry.ImportParams;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.game.GamePayment;
import com.snail.pay.sdk.fragment.store.PaymentContainerActivity;
import com.snail.pay.sdk.fragment.store.StorePayment;
import com.snail.pay.sdk.listener.GetUserPayPlatIdListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.SnailEngine;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;

import java.util.List;

/**
 * All members are static, so each call reads and overwrites the same cached import and payment
 * params.
 */
public class SnailPay {

    private static String TAG = SDKUtil.getLogTag(SnailPay.class);

	/**
	 * 银联支付请求码
	 */
	public static final int UPMP_REQUEST_CODE = 10;
    /**
     * 充值到网维数据
     * 
     * @param context
     * @param platformId
     *            渠道id
     * @param orderResponse
     *            获取充值订单的返回内容，这里是为了方便没有网络时的充值，把它返回的订单透传到这里
     * @param onFinishListener
     */
    public static void toPay(final Activity context, final int platformId,
                             String orderResponse,final PaymentListener.OnFinishListener onFinishListener) {
        // 先设置context,因为工具要用
        SnailEngine.getEngine().setApplicationContext(
                context.getApplicationContext());

        // PayService is obtained after the engine context is set, because its tools need it.
        PayService service = PayService.getInstance(context);

        // The cached order response wraps the raw order JSON. For example, {"id":1} becomes
        // {"paymentParams":{"id":1}}, while service.toPay receives the unwrapped string.
        RechargeDataCache.getInstance().paymentParams = new PaymentParams();
        RechargeDataCache.getInstance().paymentParams.orderResponse = "{\"paymentParams\":"
                + orderResponse + "}";
        // Success notifies the listener on the calling thread. Failure moves to the UI thread
        // because it shows a toast. In both cases the listener runs before the progress dialog is
        // hidden, and errors from hiding it are ignored.
        service.toPay(context,platformId,orderResponse, new OnPlatformPayFinshListener() {
            @Override
            public void onPaySuccess(int errCode, String errInfo) {
                // 已经支付成功
                if (null != onFinishListener) {
                    onFinishListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
                }
                try {
                    AlertUtil.hideProgress();
                } catch (Exception e){

                }
            }

            @Override
            public void onPayFailed(final String errInfo) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 支付失败
                        SDKUtil.showToast(errInfo);
                        if (null != onFinishListener) {
                            onFinishListener.finishPayProcess(PaymentListener.PAY_FAILURE);
                        }
                        try {
                            AlertUtil.hideProgress();
                        } catch (Exception e){

                        }
                    }
                });
            }
        });
    }

    /**
     * 游戏充值
     * 
     * @param context
     * @param accessid
     * @param accesstype
     * @param params
     */
    public static void gameCharge(final Activity context, int accessid,
                                  int accesstype, final ChargeParams params,
                                  final PaymentListener.OnFinishListener onFinishListener) {
        // The listener is registered before validation, but none of the validation failures below
        // call it; they only show a toast and return.
        PaymentListener.setOnFinishListener(onFinishListener);
        if (null == params) {
            SDKUtil.showToast(context, "ChargeParams is empty please set params");
            return;
        }
        if (TextUtils.isEmpty(params.getAccount())) {
            SDKUtil.showToast(context, "Account is empty please set account");
            LogUtil.e(TAG, "Account is empty please set account");
            return;
        }

        if (TextUtils.isEmpty(params.getGameId())) {
            SDKUtil.showToast(context, "gameid is empty please set gameid!");
            LogUtil.e(TAG, "GameId is empty please set gameid!");
            return;
        }
        
        // Zero or negative access values are rejected; valid ones are stored as strings in the
        // fresh importParams.
        if(accessid<=0){
            SDKUtil.showToast(context, "accessId is empty please set accessId!");
            LogUtil.e(TAG, "accessId is empty please set accessId!");
            return;
        }
        if(accesstype<=0){
            SDKUtil.showToast(context, "accessType is empty please set accessType!");
            LogUtil.e(TAG, "accessType is empty please set accessType!");
            return;
        }
        
        // Set before Charge so that toStartActivity takes the game branch and opens GamePayment.
        SnailConst.curSDKType = SDKType.GAME;
       
        // Unlike initCharge, this discards any earlier importParams, so only fields written here
        // and in Charge survive.
        RechargeDataCache.getInstance().importParams = new ImportParams();
        RechargeDataCache.getInstance().importParams.accessid = String.valueOf(accessid);
        RechargeDataCache.getInstance().importParams.accesstype = String.valueOf(accesstype);
        Charge(context, params, onFinishListener);
    }

    /**
     * 启动到付款确认界面
     * 
     * @param context
     * @param account
     *            帐号
     * @param productName
     *            产品名称
     * @param orderNum
     *            订单号
     * @param orderMoney
     *            订单金额
     * @param orderSource
     *            订单来源
     */
    public static void gameToPayByConfirm(Activity context,
                                          String account,String productName,
                                          String orderNum,
                                          String orderMoney,
                                          String orderSource,final int platformId,PaymentListener.OnFinishListener onFinishListener) {
        // The SDK type is set to GAME here, so toPayByConfirm opens GamePayment.
        LogUtil.i(TAG, String.format("context:%s account:%s orderSource:%s",context,account,orderSource));
        SnailConst.curSDKType = SDKType.GAME;
        toPayByConfirm(context, account,productName, orderNum, orderMoney,
                orderSource,platformId, onFinishListener);
    }
   /**
    * 充值到充值中心（联网充值）
    * @param context
    * @param params
    * @param onFinishListener
    */
    public static void storeCharge(Activity context, StoreParams params, PaymentCenterListener.OnFinishListener onFinishListener) {
        // The same listener goes to both registries. This compiles only because the
        // PaymentCenterListener type can be assigned to the PaymentListener type.
        PaymentCenterListener.setOnFinishListener(onFinishListener);
        PaymentListener.setOnFinishListener(onFinishListener);
        if (null == params) {
            SDKUtil.showToast(context, "ChargeParams is empty please set params");
            return;
        }

        // The three URLs are checked in order; the first empty one produces a toast and a return,
        // without notifying the listener.
        if (TextUtils.isEmpty(params.getMobileSmsUrl())) {
            SDKUtil.showToast(context,
                    "MobileSmsUrl is empty please set mobileSmsUrl");
            return;
        }

        if (TextUtils.isEmpty(params.getGameUrl())) {
            SDKUtil.showToast(context, "GameUrl is empty please set gameUrl");
            return;
        }

        if (TextUtils.isEmpty(params.getMobileDataWebUrl())) {
            SDKUtil.showToast(context,
                    "mobileDataWebUrl is empty please set mobileDataWebUrl!");
            return;
        }

        if (TextUtils.isEmpty(params.getGameId())) {
            SDKUtil.showToast(context, "gameid is empty please set gameid!");
            return;
        }

        // STORE type makes toStartActivity consider the remembered channel and the store page.
        SnailConst.curSDKType = SDKType.STORE;

        RechargeDataCache.getInstance().importParams = new ImportParams();

        // page defaults to 0 in StoreParams; toStartActivity compares it with STORE_CHARGE_PAGE to
        // decide whether to skip the channel list.
        RechargeDataCache.getInstance().importParams.currentPage = params.getPage();
        RechargeDataCache.getInstance().importParams.loginInfo = params.getLoginInfo();
        RechargeDataCache.getInstance().importParams.mobileSmsWebUrl = params.getMobileSmsUrl();
        RechargeDataCache.getInstance().importParams.gameWebUrl = params.getGameUrl();
        RechargeDataCache.getInstance().importParams.mobileDataWebUrl = params.getMobileDataWebUrl();

        // The store path uses fixed access values instead of caller-supplied ones.
        RechargeDataCache.getInstance().importParams.accessid = "194";
        RechargeDataCache.getInstance().importParams.accesstype = "9";
        Charge(context, params, onFinishListener);
    }
    /**
     * 启动到付款确认界面
     * 
     * @param context
     * @param account
     *            帐号
     * @param productName
     *            产品名称
     * @param orderNum
     *            订单号
     * @param orderMoney
     *            订单金额
     * @param orderSource
     *            订单来源
     */
    public static void storeToPayByConfirm(Activity context,
                                           String account,String productName,
                                           String orderNum,
                                           String orderMoney,
                                           String orderSource,final int platformId,final PaymentListener.OnFinishListener onFinishListener) {
        // The SDK type is set to STORE here, so toPayByConfirm opens PaymentContainerActivity.
        SnailConst.curSDKType = SDKType.STORE;
        LogUtil.i(TAG, String.format("context:%s account:%s orderSource:%s",context,account,orderSource));
        toPayByConfirm(context, account,productName, orderNum, orderMoney,
                orderSource,platformId, onFinishListener);
    }
   
    /**
     * Maps the "pay_result" extra to a status: "success" gives PAY_SUCCESS, while "fail" and
     * "cancel" (case ignored) give PAY_FAILURE. Any other value only hides the progress dialog and
     * logs, with no callback.
     */
    public static void sendUpmpPayResult(Intent data, PaymentListener.OnFinishListener onFinishListener){
        // A null intent (the pay screen closed with no result) counts as a cancel.
        if(data == null) {
            AlertUtil.hideProgress();
            if(null != onFinishListener)
                onFinishListener.finishPayProcess(PaymentListener.PAY_FAILURE);
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        // The progress dialog is hidden before the listener is called, on every path that has an
        // intent.
        AlertUtil.hideProgress();
        if (payResult.equalsIgnoreCase("success")) {
            if(null != onFinishListener)
            	onFinishListener.finishPayProcess(PaymentListener.PAY_SUCCESS);
         } else if (payResult.equalsIgnoreCase("fail")) {
        	 if(null != onFinishListener)
            	onFinishListener.finishPayProcess(PaymentListener.PAY_FAILURE);
        } else if (payResult.equalsIgnoreCase("cancel")) {
        	if(null != onFinishListener)
        		onFinishListener.finishPayProcess(PaymentListener.PAY_FAILURE);
        }
        LogUtil.i("TAG",String.format("银联 —— 支付结果: %s", payResult));
    }
    /**
     * Shared tail of gameCharge and storeCharge: fills the common importParams fields, fetches
     * channels, then opens the start screen whether or not the fetch succeeded. An exception is
     * reported as status -1.
     */
    private static void Charge(final Activity context, final ChargeParams params,
                               final PaymentListener.OnFinishListener onFinishListener) {
        try {

            SnailEngine.getEngine().setApplicationContext(
                    context.getApplicationContext());
            if(null == RechargeDataCache.getInstance().importParams)
                RechargeDataCache.getInstance().importParams = new ImportParams();
            RechargeDataCache.getInstance().importParams.gameId = params.getGameId();
            // This host differs from the one initCharge uses for the direct path.
            RechargeDataCache.getInstance().importParams.hostPlatform = "api.app1.example";
            RechargeDataCache.getInstance().importParams.hostImprest = SnailConst.Url.Default_Imprest_Host;
            RechargeDataCache.getInstance().importParams.hostCard = SnailConst.Url.Default_Card_Host;
            RechargeDataCache.getInstance().importParams.isAccess= true;
            RechargeDataCache.getInstance().importParams.account = params.getAccount();
            RechargeDataCache.getInstance().importParams.orientation= params.getOrientation();
            RechargeDataCache.getInstance().importParams.showPacks= params.isShowPacks();
            // A negative limit leaves leastCharge as it was; for the fresh ImportParams made by
            // the callers, that is its default.
            if(params.getLeastCharge()>=0)
            	RechargeDataCache.getInstance().importParams.leastCharge=params.getLeastCharge();
            if(!TextUtils.isEmpty(params.getExtend())){
				RechargeDataCache.getInstance().importParams.isExtra=true;
	            RechargeDataCache.getInstance().importParams.extraChecking = params.getExtend();
            } else {
				RechargeDataCache.getInstance().importParams.isExtra=false;
	            RechargeDataCache.getInstance().importParams.extraChecking = null;
            }
            // A failed fetch still continues after a toast, so the start screen opens with
            // whatever channel list is already cached.
            PayService.getInstance(context).getPlatforms(context, new PayService.OnRequestListener<Platforms>() {
                @Override
                public void onSuccess(Platforms entry) {
                        toStartActivity(context, params);
                }

                @Override
                public void onFailed(String errInfo) {
                    SDKUtil.showToast(context, errInfo);
                        toStartActivity(context, params);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            if(null != onFinishListener)
            onFinishListener.finishPayProcess(-1);
        }
    }

    /**
     * Opens the order confirmation screen for an existing order. Only the four channel ids in the
     * switch are accepted; any other id reports PAY_FAILURE and shows a toast.
     */
    private static void toPayByConfirm(final Activity context, final String account,
    		final  String productName, String orderNum, final String orderMoney,
    		final  String orderSource, final  int platformId,final PaymentListener.OnFinishListener onFinishListener) {
        try {
            SnailEngine.getEngine().setApplicationContext(
                    context.getApplicationContext());

            final PaymentParams paymentParams = new PaymentParams();

            LogUtil.i(TAG, "*************************************"+context.toString());
            LogUtil.i(TAG, "toPayByConfirm Process id****"+ android.os.Process.myPid());
                 
           String platformname = null;
           boolean isFail = false;
               switch (platformId) {
			case PayConst.Platform.TYPE_WECHAT:
				platformname = "微信支付";
				break;
			case PayConst.Platform.TYPE_ALIPAY_APP:
				platformname = "支付宝手机支付";
				break;
               case PayConst.Platform.TYPE_QQ_PAY:
				platformname = "手机QQ支付";
				break;   
               case PayConst.Platform.TYPE_UPOMP:
				platformname = "银行卡支付";
				break;   
			default:
				isFail = true;
				break;
			}
           if(isFail) {
        	   if(null != onFinishListener)
        		   onFinishListener.finishPayProcess(PaymentListener.PAY_FAILURE);
        	   SDKUtil.showToast(context, "支付渠道未开通!");
        	   return;
           }
               paymentParams.platformId = platformId;
               paymentParams.platformName = platformname;
               paymentParams.productName = productName;
               paymentParams.orderNo = orderNum;
               paymentParams.money = orderMoney;
               paymentParams.extra = orderSource;
               // Wraps orderSource the same way toPay wraps its order response.
               paymentParams.orderResponse="{\"paymentParams\":"+orderSource+"}";
               // orderMoney must parse as a double: "6.00" becomes 6.0, while a non-numeric or
               // null value throws and ends in the catch with status -1.
               RechargeDataCache.getInstance().order = new Order(orderSource, account, platformId, orderNum,
                       Double.parseDouble(orderMoney));

            RechargeDataCache.getInstance().paymentParams = paymentParams;
            
            // This path can run without an earlier charge call, so importParams is created if
            // missing.
            if (null == RechargeDataCache.getInstance().importParams)
                RechargeDataCache.getInstance().importParams = new ImportParams();
            // Registered only once the order is built; the unknown-channel failure above calls the
            // listener directly instead.
            PaymentListener.setOnFinishListener(onFinishListener);
            Intent intent = new Intent();
            // The TO_ORDER data URI goes to the screen; the target class follows the SDK type set
            // by the public wrapper.
            Uri uri = Uri.parse(SnailConst.TO_ORDER);
            intent.setData(uri);
            if(SDKUtil.isGameSDK())
                intent.setClass(context, GamePayment.class);
            else
                intent.setClass(context, PaymentContainerActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            if(null != onFinishListener)
            onFinishListener.finishPayProcess(-1);
        }
    }
	
	/**
	 * 启动界面
	 * 
	 * @param context
	 * @param params
	 */
	private static void toStartActivity(final Activity context, final ChargeParams params) {
        // StorePayment is the default. The store, network and hand SDKs switch to
        // PaymentContainerActivity only when an account is set, the current page is the store
        // charge page and a remembered channel is found. The game SDK always opens GamePayment,
        // and any other SDK type keeps StorePayment.
        Intent intent = new Intent(context,StorePayment.class);
		if (SDKUtil.isStoreSDK() || SDKUtil.isNetWorkSDK() || SDKUtil.isHandSDK()) {
			if(!TextUtils.isEmpty(params.getAccount()) && RechargeDataCache.getInstance().importParams.currentPage == PayConst.PagerType.STORE_CHARGE_PAGE.value()){

				boolean isRemember = redirectPlatform(context, params);
				if (isRemember){
					//用户是否记住上次支付方式
					intent = new Intent(context, PaymentContainerActivity.class);
				}
			}
		}else if(SDKUtil.isGameSDK()){
            intent = new Intent(context,GamePayment.class);
            // The result is ignored here, but the call still fills paymentParams and
            // currentPlatform when the remembered channel exists.
            redirectPlatform(context, params);
        }

		context.startActivity(intent);
	}

    /**
     * Always resets paymentParams first, then looks up the locally saved channel id. A saved id of
     * zero or less, or one missing from the cached list, returns false. Otherwise the first
     * matching index wins: a saved id 3 at index 1 gives platPosition 1.
     */
    private static boolean redirectPlatform(final Context context, ChargeParams params){
        RechargeDataCache.getInstance().paymentParams = new PaymentParams();
        int newRemPlatId = SDKUtil.getLocalPlatId(context);
        if(newRemPlatId<=0)
        	return false;
        final List<Platform> platforms = RechargeDataCache.getInstance().platforms;
        for (int i = 0; i < platforms.size(); i++) {
        	if(platforms.get(i).getPlatformId()==newRemPlatId){
                RechargeDataCache.getInstance().paymentParams = new PaymentParams();
                RechargeDataCache.getInstance().remember_platform_id = newRemPlatId;
                RechargeDataCache.getInstance().paymentParams.platformId = newRemPlatId;
                RechargeDataCache.getInstance().paymentParams.platformTelephone = platforms.get(i).getPlatformTelephone();
                RechargeDataCache.getInstance().paymentParams.platformName = platforms.get(i).getName();
                RechargeDataCache.getInstance().paymentParams.extra = platforms.get(i).getExtra();
                RechargeDataCache.getInstance().paymentParams.platPosition = i;
                RechargeDataCache.getInstance().currentPlatform = platforms.get(i);
        		return true;
        	} 
		}
        return false;
    }
    
    /**
     * 
     * @description:<br/>获取玩家上次支付的渠道id
     * @param context
     * @param requestListener
     */
    public static void getOnUserPayPlatId(final Activity context,
    		final GetUserPayPlatIdListener requestListener){
    
    	
    	 // Ensures importParams exists and points at the platform host before fetching, because
    	 // this can be called before any charge.
    	 if(null == RechargeDataCache.getInstance().importParams)
             RechargeDataCache.getInstance().importParams = new ImportParams();
        RechargeDataCache.getInstance().importParams.hostPlatform = "api.app1.example";
    	PayService.getInstance(context).getPlatforms(context, new PayService.OnRequestListener<Platforms>() {
            @Override
            public void onSuccess(Platforms entry) {
                // Reports the user's last channel id from the cache as text after the channel list
                // request succeeds.
                requestListener.onSuccess(RechargeDataCache.getInstance().onUserPayPlatId.toString());
            }

            @Override
            public void onFailed(String errInfo) {
            	// On failure only a toast is shown; requestListener is never called.
            	SDKUtil.showToast(context, errInfo);
            }
        });
    }
}
