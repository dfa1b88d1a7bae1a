/*
 * Runs a game-card recharge screen where the user picks a card type, picks a face value, enters
 * the card number and password, and passes a captcha before an order is built with
 * PayGameCardSession. Choices are written step by step into paymentParams of the RechargeDataCache
 * singleton, which the order session reads. onCreateView seeds the payment platform from the first
 * sub-platform, onActivityCreated wires type selection to requestPayCards, and
 * notifyCardGridViewRefresh fills the face-value grid. The type view is a CardTypeGridView when
 * SnailUtil.isGameSDK() is true and a CardTypeListView otherwise, and every cast repeats that
 * test.
 */
package com.snail.pay.sdk.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.session.order.PayGameCardSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.listener.OnGridViewClickListener;
import com.snail.pay.sdk.listener.OnGridViewFocuslistener;
import com.snail.pay.sdk.v.CaptchaDialog;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.pay.sdk.v.CardTypeGridView;
import com.snail.pay.sdk.v.CardTypeListView;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;
import com.snail.sdk.core.util.SnailUtil;

import java.math.BigDecimal;

public class PayGameCardBaseFragment extends PayBaseFragment implements View.OnClickListener {

    protected View view;

    /** 游戏通用点卡 */
    protected View gameCardLayout;
    protected TextView textPrice;
    protected TextView textGridlab;
    protected TextView textTypelab;
    protected View buttonPay;

    /**
     * Number of cards; it stays 1 here and multiplies both the minimum-charge check and
     * dcardMoney.
     */
    protected int num = 1;

    /**
     * Index of the focused face value; reset to 0 on each grid refresh.
     */
    protected int cardsPosition;
    protected CardGridView gridView;

    /**
     * Index of the selected card type, given to the type adapter as its initial choice; starts at
     * 0.
     */
    protected int cardTypePosition;
    protected View cardTypeView; // 点卡类型

    protected EditText inputCard;
    protected EditText inputPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_game_card_activity"));
        if (view == null) {
            return null;
        }
        // 使fragment获得焦点
        view.requestFocus();
        // 标题和底部浮动条
        initTitle(view, platformName);
        initFloatBottom(view);

        gameCardLayout = view.findViewById(ResUtil.getViewId("snailpay_game_card_layout"));
        gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
        cardTypeView = view.findViewById(ResUtil.getViewId("snailpay_game_card_type_grid_view"));
        textPrice = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_price"));
        if (textPrice != null) {
            // The price label is hidden on this screen.
            textPrice.setVisibility(View.GONE);
        }
        inputCard = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_card"));
        inputCard.setHint("请输入" + platformName + "卡号");

        inputPassword = (EditText) view.findViewById(ResUtil.getViewId("snailpay_input_password"));
        inputPassword.setHint("请输入" + platformName + "密码");

        buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
        buttonPay.setOnClickListener(this);

        textGridlab = (TextView) view.findViewById(ResUtil.getViewId("snailpay_game_card_text_gridlab"));
        textGridlab.setText("请选择充值面额：");
        textTypelab = (TextView) view.findViewById(ResUtil.getViewId("snailpay_game_card_type_gridlab"));
        textTypelab.setText("请选择充值卡类型：");

        // A negative id means the current platform has no sub-platforms, so a toast is shown and
        // the card form is hidden.
        if (getNowPlatformId() < 0) {
            SnailUtil.showToast(_mContext, "未获取到子渠道");
            gameCardLayout.setVisibility(View.GONE);
        } else {
            gameCardLayout.setVisibility(View.VISIBLE);
        }
        // 没有子渠道时不取第一个子渠道
        if (getNowPlatformId() >= 0) {
            // Defaults the payment to the first sub-platform; it is skipped when the list is empty
            // because get(0) would throw.
            RechargeDataCache.getInstance().paymentParams.platformId = getCurrentPlatform().getSubPlatforms()
                    .get(0).getPlatformId();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a type click, both the cached platformId and this fragment's platformId become the
        // chosen sub-platform's id, the position is kept, and cards for that id are requested.
        if (cardTypeView != null) {
            if (SnailUtil.isGameSDK()) {
                ((CardTypeGridView) cardTypeView).setAdapter(_mContext, cardTypePosition,
                        getCurrentPlatform().getSubPlatforms());
                ((CardTypeGridView) cardTypeView).setOnGridItemClickListener(new OnGridViewClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        RechargeDataCache.getInstance().paymentParams.platformId = ((CardTypeGridView) cardTypeView)
                                .getSubPlatform().getPlatformId();
                        platformId = ((CardTypeGridView) cardTypeView).getSubPlatform().getPlatformId();
                        cardTypePosition = position;
                        requestPayCards(platformId);
                    }
                });
            } else {
                ((CardTypeListView) cardTypeView).setAdapter(_mContext, cardTypePosition,
                        getCurrentPlatform().getSubPlatforms());
                ((CardTypeListView) cardTypeView).setOnGridItemClickListener(new OnGridViewClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        RechargeDataCache.getInstance().paymentParams.platformId = ((CardTypeListView) cardTypeView)
                                .getSubPlatform().getPlatformId();
                        platformId = ((CardTypeListView) cardTypeView).getSubPlatform().getPlatformId();
                        cardTypePosition = position;
                        requestPayCards(platformId);
                    }
                });
            }
        }
    }

    /**
     * Returns the first sub-platform's platform id, or -1 when there are none; a negative id in
     * the data reads the same as none.
     */
    protected int getNowPlatformId() {
        if (getCurrentPlatform().getSubPlatforms().size() <= 0) {
            return -1;
        }
        return getCurrentPlatform().getSubPlatforms().get(0).getPlatformId();
    }

    protected Platform getCurrentPlatform() {
        return RechargeDataCache.getInstance().currentPlatform;
    }

    @Override
    public void notifyCardGridViewRefresh() {
        displayMyPage(View.VISIBLE);
        cardsPosition = 0;
        int subPlatformId = -1;
        // subPlatformId stays -1 unless platformId equals TYPE_GAME_CARD, and then it comes from
        // the selected card type; either way it is passed to payCards.getCards.
        if (platformId == PayConst.Platform.TYPE_GAME_CARD) { // 游戏通用点卡
            if (SnailUtil.isGameSDK()) {
                subPlatformId = ((CardTypeGridView) cardTypeView).getSubPlatform().getSubPlatformId();
            } else {
                subPlatformId = ((CardTypeListView) cardTypeView).getSubPlatform().getSubPlatformId();
            }
        }
        // Only focus changes are tracked; clicking an item does nothing extra.
        gridView.setAdapter(_mContext, cardsPosition, false, CardGridView.Pattern.select, CardGridView.PriceMode.rmb,
                payCards.getCards(subPlatformId), new OnGridViewFocuslistener() {

                    @Override
                    public void onItemFocus(int position) {
                        cardsPosition = position;
                    }

                    @Override
                    public void onItemClick(int position) {
                    }

                });
    }

    /**
     * Checks run in this order: card number, password, face value, then minimum amount, and the
     * first failure alerts and stops. The number and password are cached before the face value is
     * checked.
     */
    public void toNext() {
        String strCard = inputCard.getText().toString();
        String strPassword = inputPassword.getText().toString();
        RechargeDataCache cache = RechargeDataCache.getInstance();
        if (TextUtils.isEmpty(strCard)) {
            AlertUtil.show(_mContext, "请输入卡号");
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            AlertUtil.show(_mContext, "请输入密码");
            return;
        }
        cache.paymentParams.cardNo = strCard;
        cache.paymentParams.cardPassword = strPassword;
        if (null == gridView.getCard()) {
            AlertUtil.show(_mContext, "请选择面额卡");
            return;
        }
        cache.paymentParams.card = gridView.getCard();
        // 判断是否达到最低充值额度
        if (gridView.getCard().getMoney() * num < cache.importParams.leastCharge) {
            AlertUtil.show(_mContext, "您至少要选择充值 " + cache.importParams.leastCharge + " "
                    + cache.paymentParams.card.getCurrencyName());
            return;
        }

        // Captcha type 1 is used here, while the mobile-card screen uses 0.
        showCaptchaDialog(_mContext, 1, new CaptchaDialog.OnDialogCallbackListener() {

            @Override
            public void onCaptchaCallback(int code, String captchaValue, String random) {
                RechargeDataCache cache = RechargeDataCache.getInstance();
                cache.paymentParams.captchaValue = captchaValue;
                cache.paymentParams.random = random;
                if (SnailUtil.isGameSDK()) {
                    cache.paymentParams.dcardType = ((CardTypeGridView) cardTypeView).getSubPlatform()
                            .getSubPlatformId();
                } else {
                    cache.paymentParams.dcardType = ((CardTypeListView) cardTypeView).getSubPlatform()
                            .getSubPlatformId();
                }
                // Price times num, written as a plain string with no trailing zeros: 50.00 × 1
                // gives 50.00, which stripTrailingZeros makes 5E+1 and toPlainString prints as
                // "50".
                cache.paymentParams.dcardMoney = gridView.getCard().getPrice()
                        .multiply(new BigDecimal(num)).stripTrailingZeros().toPlainString();
                cache.paymentParams.amount = num;
                buildOrder(new PayGameCardSession(new OnFinishListener<Order>() {

                    @Override
                    public void notifyUIRefresh(Order entry) {
                        // 生成订单失败时
                        if (!"success".equals(entry.getCode())) {
                            AlertUtil.show(_mContext, entry.getMessage());
                            return;
                        }
                        finishOrder(entry);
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
    public void onClick(View v) {
        if (v.equals(buttonPay)) {
            toNext();
        }
    }

}
