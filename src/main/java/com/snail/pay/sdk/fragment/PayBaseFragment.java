/*
 * Base class for payment pages. It takes the chosen platform from the shared payment parameters,
 * fetches and caches each platform's denomination list, and wires the common bottom-bar buttons.
 * After an order is placed, finishOrder picks the next page. Snail card goes straight to success,
 * card-style platforms poll the order status with a timer, and the rest open the web view page.
 * Page changes go through the hosting PayBaseFragmentActivity, so subclasses must run inside that
 * activity.
 */
package com.snail.pay.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.snail.pay.sdk.core.BaseFragment;
import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.CheckOrder;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.session.CardsSession;
import com.snail.pay.sdk.core.session.CheckOrderSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.common.PayFaildFragment;
import com.snail.pay.sdk.fragment.common.PayOkFragment;
import com.snail.pay.sdk.fragment.common.PayWebViewFragment;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;
import com.snail.sdk.core.util.TimerCountTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Purpose: 支付页面父类
 */
public class PayBaseFragment extends BaseFragment {

    private static String TAG = SDKUtil.getLogTag(PayBaseFragment.class);

    public static final int WEB_ACTIONBAR_ACTION_CLOSE = 0;
    public static final int WEB_ACTIONBAR_ACTION_BACK = 1;
    public static final int WEB_ACTIONBAR_ACTION_CUSTOM = 2;

    /**
     * 去储值时，需要的LIST
     */
    protected List<Platform> platforms;
    /**
    * 平台对应的面额列表
    * key = 平台ID
    */
    protected Map<String,Cards> cards_cache;
    /**
     * Denomination list for the platform last requested, set from the cache or from the server
     * reply in requestPayCards.
     */
    protected Cards payCards;
    /**
     * Kept as a field so the status callback can stop the polling once the order is paid.
     */
    private TimerCountTask timerTask;

    protected View otherCharge;
    protected View chargeMoneyUnit;
    protected TextView chargeMoneyText;
    protected View chargeMoneyImage;

    protected String limit_money_tip;
    protected String no_limit_money_tip;

    protected FragmentActivity _mContext;

    /**
     * The platform list is the same list object held by the shared cache, not a copy. The
     * denomination cache belongs to this fragment instance, so a new page fetches again.
     */
    public PayBaseFragment() {
        this.platforms = RechargeDataCache.getInstance().platforms; // 平台列表
        this.cards_cache = new HashMap<String, Cards>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _mContext stays null until onCreate runs, so the helpers below that use it must not be
        // called earlier.
        this._mContext = getActivity();
        // Without payment parameters, platformId, platformName and platPosition keep their
        // inherited values and no platform limit is looked up.
        if(null != RechargeDataCache.getInstance().paymentParams) {
            this.platformId = RechargeDataCache.getInstance().paymentParams.platformId;
            this.platformName = RechargeDataCache.getInstance().paymentParams.platformName;
            this.platPosition = RechargeDataCache.getInstance().paymentParams.platPosition;
            getPlatformLimit(platformId);
        }
        limit_money_tip = ResUtil.getString("snailpay_charge_limit_money_tip");
        no_limit_money_tip = ResUtil.getString("snailpay_charge_no_limit_money_tip");
        LogUtil.i(TAG, "初始化PayBaseFragment");
    }

    protected void initFloatBottom(View rootview) {
        otherCharge = rootview.findViewById(ResUtil.getViewId("snailpay_button_orter_pay"));
        if(null != otherCharge) {
            otherCharge.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PayBaseFragment.this.onBack();
                }
            });
        }

        View right_button = rootview.findViewById(ResUtil.getViewId("snailpay_button_right_action"));
        // The dial button is shown only when the platform has a telephone number. The click reads
        // the number again, so the value in paymentParams at click time is what gets dialed.
        if(null != right_button && null != RechargeDataCache.getInstance().paymentParams) {
            final String telephone = RechargeDataCache.getInstance().paymentParams.platformTelephone;
            if(!TextUtils.isEmpty(telephone)) {
                right_button.setVisibility(View.VISIBLE);
                right_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String telephone = RechargeDataCache.getInstance().paymentParams.platformTelephone;
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                        _mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Replaces the amount label with the recharge text and hides the unit and image. Views missing
     * from the layout are skipped.
     */
    protected void GoneTipForGame(View rootview) {
        chargeMoneyText = (TextView) rootview.findViewById(ResUtil.getViewId("snailpay_charge_money_text"));
        chargeMoneyUnit = rootview.findViewById(ResUtil.getViewId("snailpay_charge_money_text_unit"));
        chargeMoneyImage = rootview.findViewById(ResUtil.getViewId("snailpay_charge_money_image"));
        if(null != chargeMoneyText) {
            chargeMoneyText.setText(ResUtil.getString("snailpay_recharge"));
        }
        if(null != chargeMoneyUnit) {
            chargeMoneyUnit.setVisibility(View.GONE);
        }
        if(null != chargeMoneyImage) {
            chargeMoneyImage.setVisibility(View.GONE);
        }
    }

    /**
     * 创建验证码对话框
     * @param context
     * @param actionType
     * @param listener
     * @return
     */
    protected CaptchaDialog showCaptchaDialog(Context context, int actionType, CaptchaDialog.OnDialogCallbackListener listener) {
        return new CaptchaDialog(context, getPayService(), actionType, listener);
    }

    /**
     * 请求第三方的面额列表
     */
    protected void requestPayCards(final int platformId) {
        // A negative ID makes no request and leaves payCards unchanged.
        if (platformId < 0) {
            return;
        }
        final String key = String.valueOf(platformId);
        // 如果有缓存，且请求到的面额列表不为空
        if (this.cards_cache.containsKey(String.valueOf(platformId))) {
            this.payCards = this.cards_cache.get(key);
        } else {
            payCards = null;
        }
        // A cached entry whose card list is null or empty counts as missing and falls through to a
        // new request. Only a cached list with at least one card is shown directly.
        if(payCards != null && null != payCards.getCards() && payCards.getCards().size() > 0) {
            notifyCardGridViewRefresh();
            displayMyPage(View.VISIBLE);
            return;
        }
        // 代表还没有获取到可用的面额列表，则再次请求
        CardsSession cardsReqSession = new CardsSession(platformId, new OnFinishListener<Cards>() {
            @Override
            public void notifyUIRefresh(Cards entry) {
                LogUtil.i(TAG, entry.getMessage());
                //保存面额数据
                PayBaseFragment.this.cards_cache.put(key, entry);
                PayBaseFragment.this.payCards = entry;
                // A reply is accepted when it has a single card or a non-empty list; otherwise an
                // alert shows. The reply is cached either way, but an empty cached list is fetched
                // again next time by the check above.
                if (null != PayBaseFragment.this.payCards.getOneCard() || PayBaseFragment.this.payCards.getCards().size() > 0) {
                    notifyCardGridViewRefresh();
                    displayMyPage(View.VISIBLE);
                }else {
                    notifyShowError("没有请求到面额!");
                }
            }

            @Override
            public void notifyShowError(String errorMessage) {
                AlertUtil.show(_mContext, errorMessage);
            }
        });

        // The request runs through the pay service. The listener above updates this page when the
        // reply arrives.
        getPayService().getRequest(_mContext, cardsReqSession);
    }

    //加载平台支付方式
    protected void requestPayPlatforms() {
        // Nothing is fetched here. The list comes from the shared cache, and a null or empty list
        // leaves the grid as it is.
        if(platforms != null && platforms.size()>0)
        {
            notifyPlatformGridViewRefresh();
        }
    }

    /**
     * loops and duration are handed to TimerCountTask unchanged; finishOrder passes 2 and 2000. A
     * progress dialog covers the whole wait.
     */
    protected void postCheckOrderTask(int loops, int duration) {
        AlertUtil.showProgress(_mContext, "等待完成支付....");
        timerTask = new TimerCountTask(new TimerCountTask.OnTimerTaskListener() {
            // The last states seen are kept in the listener, so notifyCountFinish can choose
            // between the success and failure pages.
            private String payState;
            private String payImprestState;

            @Override
            public void notifyUIRefresh(int position) {
                //请求服务器，看充值成功没有
                final Order order = RechargeDataCache.getInstance().order;

                requestCheckOrder(order.getImprestOrder().getOrderNo(), false ,new OnFinishListener<CheckOrder>() {
                    @Override
                    public void notifyUIRefresh(CheckOrder entry) {
                        payState = entry.getPayState();
                        payImprestState = entry.getImprestState();
                        // Both states must be the string "1". For example, pay state "1" with
                        // imprest state "0" keeps polling.
                        if ("1".equals(payImprestState) && "1".equals(payState)) {
                            // 停止循环
                            timerTask.stopCount();
                            AlertUtil.hideProgress();
                            //跳转到 充值成功页面
                            startFragment(new PayOkFragment());
                        }
                    }

                    @Override
                    public void notifyShowError(String errorMessage) {
                        // A failed check is ignored, and the next tick or the end of the count
                        // decides.
                        return;
                    }
                });
            }

            @Override
            public void notifyCountFinish() {
                AlertUtil.hideProgress();
                // Decides from the last states seen. If every check failed, both are still null
                // and the failure page is shown.
                if ("1".equals(payImprestState) && "1".equals(payState)) {
                    startFragment(new PayOkFragment());
                } else {
                    startFragment(new PayFaildFragment());
                }
            }
        });
        timerTask.startTimer(loops, duration);
    }

    /**
     * 检查订单，看看充值状态是不是1了.
     * @param orderId
     * @param isShowProgress
     * @param finishListener
     */
    protected void requestCheckOrder(String orderId, boolean isShowProgress,
                                     OnFinishListener<CheckOrder> finishListener) {
        // The poll passes isShowProgress as false because it already shows its own progress
        // dialog.
        CheckOrderSession checkedOrderSession = new CheckOrderSession(orderId, finishListener);
        checkedOrderSession.setShowProgress(isShowProgress);
        getPayService().getRequest(this._mContext, checkedOrderSession);
    }

    /**
     * 适用于下订单成功的操作
     * @param order
     */
    protected void finishOrder(final Order order) {
        try {
            //支付成功跳转到该界面
            if(this.platformId == PayConst.Platform.TYPE_SNAIL_CARD) {
                startFragment(new PayOkFragment());
            } else {
                // The result and the order are stored first, because the poll and later pages read
                // them from the shared cache. paymentParams must already be set here.
                RechargeDataCache.getInstance().paymentParams.orderResponse = order.getResult();
                RechargeDataCache.getInstance().order = order;
                /**
                 * 这些平台下单后需轮询订单状态
                 */
                if(this.platformId == PayConst.Platform.TYPE_UPOMP_PHONE_PAY
                        || this.platformId == PayConst.Platform.TYPE_GAME_CARD
                        || this.platformId == PayConst.Platform.TYPE_JUNW_PAY
                        || this.platformId == PayConst.Platform.TYPE_MOBILE_CARD
                        ||this.platformId == PayConst.Platform.TYPE_MOBILE_CARD_NNKJPAY){
                    // Phone UPOMP and the card-style platforms are polled with 2 loops and 2000 as
                    // the duration; every other platform goes to directTo.
                    postCheckOrderTask(2, 2000);
                }else{
                    directTo();
                }
            }
        } catch(Exception e) {
            // Any exception from these steps is shown as an alert and the page stays where it is.
            AlertUtil.show(_mContext, e.getMessage());
        }
    }

    /**
     * 指定几个字段的平台可能统一去做处理
     */
    protected void directTo() {
        // Default next step for platforms that are not polled. It is protected, so subclasses can
        // replace it.
        startFragment(new PayWebViewFragment());
    }


    protected void startFragment(PayBaseFragment fragment) {
        // A null fragment is ignored. The cast requires the host activity to be a
        // PayBaseFragmentActivity.
        if(null != fragment) {
            ((PayBaseFragmentActivity) this._mContext).startFragment(fragment);
        }
    }

}
