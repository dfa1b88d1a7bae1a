/*
 * Form for paying with a prepaid card. When a denomination card is stored in the cached
 * PaymentParams, it shows the card's price and a card-number field; the password field always
 * appears. Tapping pay checks the inputs, saves them to the cache and asks for a captcha. It then
 * sends one of three order sessions, chosen by platformId, through buildOrder. Each session's
 * listener checks the returned Order's code, whose success value differs by session, and either
 * finishes the order or shows a message.
 */
package com.snail.pay.sdk.fragment.obox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.order.PayGameCardSession;
import com.snail.pay.sdk.core.session.order.PayMobileCardSession;
import com.snail.pay.sdk.core.session.order.PaySnailCardSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PaySnailCardBaseFragment;
import com.snail.pay.sdk.fragment.common.PayOkFragment;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCardFragment extends PaySnailCardBaseFragment implements View.OnClickListener {

    /**
     * Row holding the price; it is made visible only when a card is selected.
     */
    private View moneyLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_snail_card_activity"));
        // Inflation failure returns no view, so nothing below runs against a missing layout.
        if (view == null) return null;

        textTitle = (TextView) view.findViewById(ResUtil.getViewId("snailpay_title_text"));
        // The title is the channel name that the channel list stored in the cache.
        initTitle(view, RechargeDataCache.getInstance().paymentParams.platformName);
        textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_money"));
        moneyLayout = (LinearLayout) view.findViewById(ResUtil.getViewId("snailpay_money_layout"));


        Cards.Card card = RechargeDataCache.getInstance().paymentParams.card;
        if (card != null) {
            //有些渠道无需显示卡面额
            moneyLayout.setVisibility(View.VISIBLE);
            // stripTrailingZeros followed by toPlainString drops needless decimals without
            // scientific notation, so a price of 30.00 shows as 30 and 12.50 as 12.5.
            String priceStr = card.getPrice().stripTrailingZeros().toPlainString() + "元  (" + card.getMoney() + " " + card.getCurrencyName() + ")";
            textPrice.setText(priceStr);

            //有些渠道无需输入卡号
            inputCard = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_card"));
            // The hint is a format string whose placeholder receives the channel name. The same
            // filled-in hint later serves as the alert text when the field is left empty.
            inputCard.setHint(String.format(inputCard.getHint().toString(), RechargeDataCache.getInstance().paymentParams.platformName));
            // inputCard is looked up only when a card is selected, and onClick reads it only under
            // the same condition.
            inputCard.setVisibility(View.VISIBLE);
        }

        inputPassword = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_password"));
        inputPassword.setHint(String.format(inputPassword.getHint().toString(), RechargeDataCache.getInstance().paymentParams.platformName));

        buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));

        RechargeDataCache cache = RechargeDataCache.getInstance();
        // An extra value of "2" in the cached parameters makes the remark line visible.
        if ("2".equals(cache.paymentParams.extra)) {
            textRemark = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_remark"));
            textRemark.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        if (v.equals(buttonPay)) {
            String strCard = "";
            // A card number is required only when a card is selected; otherwise strCard stays
            // empty and is stored empty.
            if (null != RechargeDataCache.getInstance().paymentParams.card) {
                strCard = inputCard.getText().toString();
                if (TextUtils.isEmpty(strCard)) {
                    AlertUtil.show(_mContext, inputCard.getHint().toString());
                    return;
                }
            }

            String strPassword = inputPassword.getText().toString();
            if (TextUtils.isEmpty(strPassword)) {
                // The alert repeats the field's hint, so the user sees what to enter.
                AlertUtil.show(_mContext, inputPassword.getHint().toString());
                return;
            }

            RechargeDataCache cache = RechargeDataCache.getInstance();
            // Stored in the cache before the captcha dialog opens; the captcha callback then adds
            // its own values beside them.
            cache.paymentParams.cardNo = strCard;
            cache.paymentParams.cardPassword = strPassword;

            // The payment request is sent only from this callback, after the captcha value and
            // random string are saved.
            showCaptchaDialog(_mContext, 1, new CaptchaDialog.OnDialogCallbackListener() {

                @Override
                public void onCaptchaCallback(int type, String captchaValue, String random) {

                    RechargeDataCache cache = RechargeDataCache.getInstance();
                    cache.paymentParams.captchaValue = captchaValue;
                    cache.paymentParams.random = random;
                    // Dispatch example: TYPE_JUNW_PAY goes to the game-card session just like
                    // TYPE_GAME_CARD. Any id outside the four listed shows an alert and sends
                    // nothing.
                    if (platformId == PayConst.Platform.TYPE_SNAIL_CARD) {
                        requestSnailCardPay();
                    } else if (platformId == PayConst.Platform.TYPE_MOBILE_CARD) {
                        requestMobileCardPay();
                    } else if (platformId == PayConst.Platform.TYPE_GAME_CARD
                            || platformId == PayConst.Platform.TYPE_JUNW_PAY) {
                        requestGameCardPay();
                    } else {
                        AlertUtil.show(_mContext, "充值渠道未开通.");
                    }
                }
            });

        }
    }


    /**
     * 蜗牛点卡充值
     */
    private void requestSnailCardPay() {
        RechargeDataCache cache = RechargeDataCache.getInstance();
        // The card number that onClick stored is cleared before this session is built.
        cache.paymentParams.cardNo = "";
        PaySnailCardSession session = new PaySnailCardSession(
                new OnFinishListener<Order>() {
                    @Override
                    public void notifyUIRefresh(Order entry) {
                        // For this session, success is code "1". A failure with code 14101 or a
                        // message containing 52011 shows the fixed password or card-type text; any
                        // other failure shows the server message.
                        if ("1".equals(entry.getCode())) {
                            finishOrder(entry);
                        } else {
                            if ("14101".equals(entry.getCode())) {
                                AlertUtil.show(_mContext, "充值卡密码错误.");
                            } else if (entry.getMessage().contains("52011")) {
                                AlertUtil.show(_mContext, "充值卡类型错误.");
                            } else {
                                AlertUtil.show(_mContext, entry.getMessage());
                            }
                        }
                    }

                    @Override
                    public void notifyShowError(String message) {
                        AlertUtil.show(_mContext, message);
                    }
                });

        // The session is handed to the base class's buildOrder, and its outcome arrives in the
        // listener above.
        buildOrder(session);
    }

    /**
     * 手机充值卡
     */
    private void requestMobileCardPay() {
        // Mobile-card payment needs a selected denomination; without one the request stops with an
        // alert.
        if (null == RechargeDataCache.getInstance().paymentParams.card) {
            AlertUtil.show(_mContext, "没有选择面额卡请返回选择面额");
            return;
        }

        PayMobileCardSession session = new PayMobileCardSession(
                new OnFinishListener<Order>() {
                    @Override
                    public void notifyUIRefresh(Order order) {
                        // A code other than "1" shows the server message. With "1", the outcome
                        // depends on msgcode inside the returned JSON's paymentParams object.
                        if (!order.getCode().equals("1")) {
                            SnailPayUtil.showToast(order.getMessage());
                        } else {
                            if (order.getJson().has("paymentParams")) {
                                try {
                                    JSONObject jsonObject = order.getJson().getJSONObject("paymentParams");
                                    if (jsonObject.has("msgcode")) {
                                        String errorCode = jsonObject.getString("msgcode");
                                        // Trace: msgcode "200" opens the success screen, and a
                                        // code found in SnailConst.ErrorMap shows its mapped text.
                                        // A missing object, a missing msgcode, an unknown code or
                                        // a JSON error all fall through to the generic failure
                                        // toast below.
                                        if ("200".equals(errorCode)) {
                                            startFragment(new PayOkFragment());
                                            return;
                                        } else if (SnailConst.ErrorMap.containsKey(errorCode)) {
                                            String msg = SnailConst.ErrorMap.get(errorCode);
                                            SnailPayUtil.showToast(msg);
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }
                            SnailPayUtil.showToast("支付失败");
                        }
                    }

                    @Override
                    public void notifyShowError(String message) {
                        AlertUtil.show(_mContext, message);
                    }
                });

        buildOrder(session);
    }

    /**
     * 游戏点卡
     */
    private void requestGameCardPay() {
        // The game-card request also needs a selected denomination and stops with the same alert
        // without one.
        if (null == RechargeDataCache.getInstance().paymentParams.card) {
            AlertUtil.show(_mContext, "没有选择面额卡请返回选择面额");
            return;
        }

        PayGameCardSession session = new PayGameCardSession(
                new OnFinishListener<Order>() {
                    @Override
                    public void notifyUIRefresh(Order order) {
                        // This session signals success with the string "success" rather than "1";
                        // anything else shows the server message.
                        if ("success".equals(order.getCode())) {
                            finishOrder(order);
                        } else {
                            AlertUtil.show(_mContext, order.getMessage());
                        }
                    }

                    @Override
                    public void notifyShowError(String message) {
                        AlertUtil.show(_mContext, message);
                    }
                });

        buildOrder(session);
    }
}
