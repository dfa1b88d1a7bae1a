/*
 * Runs the mobile recharge-card screen. Once the activity exists it requests cards for platformId,
 * and notifyCardGridViewRefresh fills the face-value grid and only then enables the pay button.
 * Focusing a card refreshes the price label, and a pay click validates the input, stores the card
 * details in RechargeDataCache, shows a captcha and builds a PayMobileCardSession order. The reply
 * counts as paid only when its code is "1" and paymentParams.msgcode is "200".
 */
package com.snail.pay.sdk.fragment.base;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.order.PayMobileCardSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.listener.OnGridViewFocuslistener;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMobileCardBaseFragment extends PayBaseFragment implements View.OnClickListener, OnGridViewFocuslistener {

    /**
     * Used as the header text and as the format argument for the hints of the card and password
     * fields.
     */
    protected String title = "手机充值卡";

    protected View view;

    protected CardGridView gridView;

    protected EditText inputCard;
    protected EditText inputPassword;

    protected TextView textPrice;
    protected View buttonPay;

    /**
     * Starts at -1 before any item has focus and is given to the grid adapter as its initial
     * position.
     */
    protected int cardsPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_mobile_card_activity"));
        if (view == null) {
            return null;
        }
        initTitle(view, title);
        initFloatBottom(view);

        gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
        inputCard = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_card"));
        inputCard.setHint(String.format(inputCard.getHint().toString(), title));

        inputPassword = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_password"));
        inputPassword.setHint(String.format(inputPassword.getHint().toString(), title));

        textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_price"));
        buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));

        // The price label's hint is an HTML format string, filled with "0.00" until a card is
        // focused.
        textPrice.setText(Html.fromHtml(String.format(textPrice.getHint().toString(), "0.00")));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 请求卡类型
        requestPayCards(platformId);
    }

    @Override
    public void notifyCardGridViewRefresh() {
        displayMyPage(View.VISIBLE);
        // The pay listener is attached only here, so the button does nothing until the card list
        // has arrived.
        gridView.setAdapter(_mContext, cardsPosition, false, CardGridView.Pattern.select, CardGridView.PriceMode.rmb, payCards.getCards(), this);

        // 充值
        buttonPay.setOnClickListener(this);
    }

    /**
     * With no card selected the label is left as it is; otherwise it shows getChargePrice for one
     * card.
     */
    private void changeTextPrice() {
        Cards.Card card = gridView.getCard();
        if (null == card) {
            return;
        }
        String price = String.format(textPrice.getHint().toString(), getChargePrice(card, 1));
        textPrice.setText(Html.fromHtml(price));
    }

    /**
     * 确定选择面额进行下一步
     */
    @Override
    public void onClick(View v) {

        // Checks the face value, then the number, then the password. An empty field alerts with
        // that field's own hint as the message.
        String strCard = inputCard.getText().toString();
        String strPassword = inputPassword.getText().toString();

        if (null == gridView.getCard()) {
            AlertUtil.show(_mContext, "请选择面额卡");
            return;
        }
        if (TextUtils.isEmpty(strCard)) {
            AlertUtil.show(_mContext, inputCard.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            AlertUtil.show(_mContext, inputPassword.getHint().toString());
            return;
        }
        RechargeDataCache cache = RechargeDataCache.getInstance();
        cache.paymentParams.card = gridView.getCard();
        cache.paymentParams.cardNo = strCard;
        cache.paymentParams.cardPassword = strPassword;

        showCaptchaDialog(_mContext, 0, new CaptchaDialog.OnDialogCallbackListener() {

            @Override
            public void onCaptchaCallback(int code, String captchaValue, String random) {

                // These captcha values are cached before the order session is built.
                RechargeDataCache.getInstance().paymentParams.captchaValue = captchaValue;
                RechargeDataCache.getInstance().paymentParams.random = random;
                buildOrder(new PayMobileCardSession(new OnFinishListener<Order>() {

                    @Override
                    public void notifyUIRefresh(Order entry) {
                        // A code other than "1" toasts the server message. With "1", msgcode "200"
                        // finishes the order, and a msgcode found in ErrorMap shows its mapped
                        // text. A missing paymentParams or msgcode, an unmapped msgcode or a JSON
                        // error all end at the generic failure toast below.
                        if (!entry.getCode().equals("1")) {
                            SnailPayUtil.showToast(entry.getMessage());
                        }else{
                            if (entry.getJson().has("paymentParams")) {
                                try {
                                    //判断是否支付成功
                                    JSONObject paymentParams = entry.getJson().getJSONObject("paymentParams");
                                    if (paymentParams.has("msgcode")) {
                                        String msgcode =  paymentParams.getString("msgcode");
                                        if ("200".equals(msgcode)) {
                                            finishOrder(entry);
                                            return;
                                        }
                                        if (SnailConst.ErrorMap.containsKey(msgcode)) {
                                            String message = SnailConst.ErrorMap.get(msgcode);
                                            SnailPayUtil.showToast(message);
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
                }));
            }
        });
    }

    @Override
    public void onItemFocus(int position) {
        cardsPosition = position;
        changeTextPrice();
    }

    @Override
    public void onItemClick(int position) {

    }
}
