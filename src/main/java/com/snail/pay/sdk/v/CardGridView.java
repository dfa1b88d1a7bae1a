/*
 * Grid of price cards for choosing a recharge amount. It tracks the chosen index in cardsPosition
 * and reports it to an OnGridViewFocuslistener. setAdapter renders each card as a RadioButton that
 * becomes selected on click or focus. setOboxAdapter renders coloured text items and relies on the
 * grid's own selection, click and focus callbacks. Both setups share one adapter field, so
 * whichever runs first fixes the item layout and later calls of either only swap the data. Both
 * can preselect the first card priced exactly 100, onMeasure lets the grid take its full content
 * height, and getCard returns the card at cardsPosition.
 */
package com.snail.pay.sdk.v;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.listener.OnGridViewFocuslistener;
import com.snail.sdk.core.adapter.CommonAdapter;
import com.snail.sdk.core.adapter.ViewHolder;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * @file
 * @brief 自定义GridView
 */
public class CardGridView extends GridView
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    private static String TAG = "SNAILSDK_CardGridView";

    /**
     * Index of the chosen card, where -1 means none, which lets the item binding pick the card
     * priced 100. It is written by clicks, focus changes, item selection and requestSelectItem.
     */
    private int cardsPosition = -1;
    private OnGridViewFocuslistener focusListener;
    private List<Cards.Card> datas; // 数据
    private CommonAdapter<Cards.Card> adapter;
    /**
     * Zero keeps the item layout's own background; only the two-argument constructor sets this
     * field and textColors, so the other constructors leave both unset.
     */
    private int backgroundResId = 0;
    private ColorStateList textColors;

    public CardGridView(Context context) {
        super(context);
    }

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 游戏SDK使用不同的背景及文字颜色资源
        backgroundResId = ResUtil.getDrawableId("snailpay_item_card_selectors_rect");
        // The text colour selector is looked up as a drawable id and then loaded as a
        // ColorStateList.
        int color_stateId = ResUtil.getDrawableId("snailpay_item_card_text_colors_rect");
        // The game SDK swaps in its own pair of resources; otherwise the rect variants are used.
        if (SDKUtil.isGameSDK()) {
            backgroundResId = ResUtil.getDrawableId("snailpay_item_card_selectors");
            color_stateId = ResUtil.getDrawableId("snailpay_item_card_text_colors");
        }
        textColors = ResUtil.getColorStateList(context, color_stateId);
        LogUtil.i(TAG, String.format("backgroundResId-%s  textColorResId-%s", backgroundResId, textColors));
    }

    public CardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度，避免嵌套滚动时只显示部分条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Builds the adapter on the first call only. Later calls just swap the data and reselect pos
     * after 100 ms. The click, focus, pattern and priceMode values captured by the first call stay
     * in use; only focusListener is updated.
     */
    public void setAdapter(Context context, final int pos, final boolean isCustomMode, final Pattern pattern, final PriceMode priceMode, List<Cards.Card> datas, final OnGridViewFocuslistener l) {
        this.cardsPosition = pos;
        this.focusListener = l;
        this.datas = datas;
        if (null != adapter) {
            // Checks are cleared before the data changes so that no RadioButton stays checked at
            // its old index.
            clearAllSelected();
            adapter.notifyDataSetChanged(this.datas);
            // 让UI再执行
            requestSelectItem(pos, 100);
            return;
        }

        // The item layout is chosen only here, on the first call.
        int resource = ResUtil.getLayoutId("snailpay_pay_card_item_rect");
        if (SDKUtil.isGameSDK()) {
            resource = ResUtil.getLayoutId("snailpay_pay_card_item");
        }
        adapter = new CommonAdapter<Cards.Card>(context, this.datas, resource) {

            public void convert(ViewHolder helper, Cards.Card item, final int position) {
                int textResId = ResUtil.getViewId("snailpay_one_text");
                final RadioButton radioButton = (RadioButton) helper.getView(textResId);
                // When no position was given, the first card priced exactly 100 becomes the
                // default; compareTo ignores scale, so 100.00 also matches.
                if (CardGridView.this.cardsPosition < 0 && item.getPrice().compareTo(new BigDecimal(100)) == 0) {
                    CardGridView.this.cardsPosition = position;
                }
                // rmb mode puts the price with 元 on the first line and the money and currency name
                // on the second; any other mode shows only the second part.
                if (priceMode == PriceMode.rmb) {
                    // Trailing zeros go and cents stay: 6.00 prints as 6, 6.50 as 6.5.
                    radioButton.setText(String.format("%s元\n%s%s", item.getPrice().stripTrailingZeros().toPlainString(), item.getMoney(), item.getCurrencyName()));  // 注意：去掉末尾的0
                } else {
                    radioButton.setText(item.getMoney() + item.getCurrencyName());
                }

                if (CardGridView.this.backgroundResId > 0) {
                    radioButton.setBackgroundResource(CardGridView.this.backgroundResId);
                }
                if (CardGridView.this.textColors != null) {
                    radioButton.setTextColor(CardGridView.this.textColors);
                }

                // Clicking the card already chosen does nothing; any other card clears every
                // check, takes focus and is then checked through requestSelectItem.
                radioButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CardGridView.this.cardsPosition == position) {    // 相同直接返回
                            return;
                        }
                        clearAllSelected();
                        LogUtil.d(TAG, String.format("onClick 当前焦点位置 %s", CardGridView.this.cardsPosition));
                        v.requestFocus();
                        if (v instanceof RadioButton) {
                            // position is the adapter position captured when this row was bound.
                            CardGridView.this.cardsPosition = position;
                            if (null != l) {
                                l.onItemFocus(CardGridView.this.cardsPosition);
                            }
                            requestSelectItem(CardGridView.this.cardsPosition);
                        }
                    }

                });

                // In focus mode, moving focus onto a card selects it, and any loss of focus clears
                // all checks; in select mode the cards cannot take focus, so only clicks select.
                if (pattern == Pattern.focus) {
                    radioButton.setOnFocusChangeListener(new OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus && v instanceof RadioButton) {
                                CardGridView.this.cardsPosition = position;
                                LogUtil.d(TAG, String.format("onFocusChange 当前焦点位置 %s", CardGridView.this.cardsPosition));
                                if (null != l) {
                                    l.onItemFocus(CardGridView.this.cardsPosition);
                                }
                                requestSelectItem(CardGridView.this.cardsPosition);
                            } else {
                                clearAllSelected();
                            }
                        }
                    });
                } else {
                    radioButton.setFocusable(false);
                    radioButton.setFocusableInTouchMode(false);
                }
            }
        };
        this.setAdapter(adapter);

        // The -1 makes the delayed call use cardsPosition, which the binding above sets to the
        // card priced 100 when it finds one and no position was given.
        if (!isCustomMode) {//非自定义面额，默认选中 100元
            requestSelectItem(-1, 100);
        }
    }

    public void setOboxAdapter(Context context, int pos, final boolean isCustomMode, List<Cards.Card> datas, final OnGridViewFocuslistener l) {
        this.cardsPosition = pos;
        this.focusListener = l;
        this.datas = datas;

        // Unlike setAdapter, an existing adapter here only gets the new data: no checks are
        // cleared and nothing is reselected.
        if (null != adapter) {
            adapter.notifyDataSetChanged(this.datas);
            return;
        }

        int resource = ResUtil.getLayoutId("snailpay_pay_card_item");
        adapter = new CommonAdapter<Cards.Card>(context, this.datas, resource) {

            public void convert(ViewHolder helper, Cards.Card item, final int position) {
                int textResId = ResUtil.getViewId("snailpay_one_text");
                TextView textView = (TextView) helper.getView(textResId);

                // Example: price 30.00, money 300 and currency name C give "30元" on the first line
                // and "(300 C)" on the second.
                String str = item.getPrice().stripTrailingZeros().toPlainString() + "元\n(" + item.getMoney() + " " + item.getCurrencyName() + ")"; // 注意：去掉末尾的0
                SpannableStringBuilder text = new SpannableStringBuilder(str);
                // The span ends just after the newline, so the whole price line is red.
                text.setSpan(new ForegroundColorSpan(Color.RED), 0, str.indexOf("\n") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 刷新后恢复选中状态
                if (isCustomMode) {
                    // In custom mode only the given pos is recorded and no item turns white;
                    // otherwise the chosen card, or the first card priced 100 when none is chosen,
                    // is painted fully white.
                    if (pos == position) {
                        CardGridView.this.cardsPosition = position;
                    }
                } else {
                    if (CardGridView.this.cardsPosition == position || item.getPrice().compareTo(new BigDecimal(100)) == 0 && CardGridView.this.cardsPosition < 0) {
                        CardGridView.this.cardsPosition = position;
                        text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textView.setText(text);
            }
        };
        this.setAdapter(adapter);
        //　获取焦点后查看
        this.setOnItemSelectedListener(this);
        this.setOnItemClickListener(this);
        this.setOnFocusChangeListener(this);

        if (pos < 0) {  //非自定义面额，默认选中 100元
            requestSelectItem(-1, 100);
        }
    }

    /**
     * Uses the focus pattern; the next overload adds the tutubi price mode.
     */
    public void setAdapter(Context context, final int pos, final boolean isCustomMode, List<Cards.Card> datas, final OnGridViewFocuslistener l) {
        setAdapter(context, pos, isCustomMode, Pattern.focus, datas, l);
    }

    public void setAdapter(Context context, final int pos, final boolean isCustomMode, Pattern pattern, List<Cards.Card> datas, final OnGridViewFocuslistener l) {
        setAdapter(context, pos, isCustomMode, pattern, PriceMode.tutubi, datas, l);
    }

    /**
     * A delay of zero or less does nothing. Otherwise, after the delay it selects position, or the
     * cardsPosition current at that moment when position is negative.
     */
    public void requestSelectItem(final int position, long delayMillis) {
        if (0 < delayMillis) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, String.format("当前焦点位置 %s", cardsPosition));
                    requestSelectItem(position < 0 ? cardsPosition : position);
                }
            }, delayMillis);
        }
    }

    // 直接选中
    public void requestSelectItem(int position) {
        // Zero and negative positions map to 0, so -1 selects the first card; the listener is told
        // before the view lookup, even when no child exists at that index.
        position = position > 0 ? position : 0;
        cardsPosition = position;
        if (null != focusListener) {
            focusListener.onItemFocus(cardsPosition);
        }
        // getChildAt counts laid-out children; because onMeasure lays out every row, these indices
        // match adapter positions.
        View view = getChildAt(position);
        if (null == view) {
            return;
        }
        view.requestFocus();
        if (view instanceof RadioButton) {
            // The checked card is made unclickable so that pressing it again cannot toggle it;
            // clearAllSelected makes it clickable again.
            view.setClickable(false);
            ((RadioButton) view).setChecked(true);
        }
    }

    // 清除所有选中
    public void clearAllSelected() {
        // The loop runs over the adapter count but touches only children that exist. RadioButtons
        // are unchecked and made clickable again, and other views just lose their selected state.
        if (null == getAdapter()) {
            return;
        }
        for (int i = 0; i < getAdapter().getCount(); i++) {
            View view = getChildAt(i);
            if (null != view) {
                if (view instanceof RadioButton) {
                    view.setClickable(true);
                    ((RadioButton) view).setChecked(false);
                } else {
                    view.setSelected(false);
                }
            }
        }
    }


    public Cards.Card getCard() {
        // Returns null while cardsPosition is -1 or past the end of the data, for example after
        // new data with fewer cards.
        if (this.cardsPosition >= 0 && this.cardsPosition < datas.size()) {
            return datas.get(cardsPosition);
        }
        return null;
    }

    @Override
    //　获取焦点后查看
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reports the position, then rebuilds every TextView child's text from its plain string,
        // which drops any old white span and reddens the price line. The selected view is then
        // cast to TextView and painted fully white.
        if (null != focusListener && position >= 0) {
            focusListener.onItemFocus(position);
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (null != child && child instanceof TextView) {
                TextView textView = ((TextView) child);
                String str = textView.getText().toString();
                SpannableStringBuilder text = new SpannableStringBuilder(str);
                text.setSpan(new ForegroundColorSpan(Color.RED), 0, str.indexOf("\n") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text);
            }
        }

        cardsPosition = position;
        TextView now_textView = ((TextView) view);
        String str = now_textView.getText().toString();
        SpannableStringBuilder text = new SpannableStringBuilder(str);
        text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        now_textView.setText(text);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only the child at the last chosen index loses its white highlight; cardsPosition keeps
        // its value.
        View view = getChildAt(cardsPosition);
        if (null != view && view instanceof TextView) {
            TextView textView = (TextView) view;
            String str = textView.getText().toString();
            SpannableStringBuilder text = new SpannableStringBuilder(str);
            text.setSpan(new ForegroundColorSpan(Color.RED), 0, str.indexOf("\n") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(text);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click changes no colours; it records the position and calls onItemClick on the
        // listener rather than onItemFocus.
        cardsPosition = position;

        if (null != focusListener) {
            focusListener.onItemClick(position);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {// 焦点渲染
            // The 1 ms delay posts the selection so it runs after the focus change is handled; a
            // cardsPosition of -1 is read again when it runs and then maps to 0.
            requestSelectItem(cardsPosition, 1);
        }
    }

    /**
     * 模式
     */
    public enum Pattern {

        /**
         * focus makes cards selectable by focus and by click; select makes them unfocusable, so
         * only clicks select.
         */
        focus, select

    }

    /**
     * 面值类型
     */
    public enum PriceMode {

        /**
         * rmb adds a price line in 元 above the amount; tutubi, the default of the shorter
         * overloads, shows only the money and currency name.
         */
        rmb, tutubi

    }

}
