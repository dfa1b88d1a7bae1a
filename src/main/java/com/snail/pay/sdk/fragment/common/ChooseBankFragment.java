/*
 * Shows banks split into credit and debit tabs, then starts an order for the bank the user taps.
 * onCreateView finds the views and keeps the list area and the tab bar hidden. onActivityCreated
 * highlights the current tab and fetches the bank lists once through BanksSession;
 * updateViewPayState then attaches the adapter and shows both views. Tab clicks point the shared
 * data field at one of the two lists held in jsonBanks, and MyAdapter reads whatever data points
 * to at that moment. A row tap writes a bank code with a card-type suffix into RechargeDataCache
 * and submits a PayOneSession order.
 */
package com.snail.pay.sdk.fragment.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Banks;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.BanksSession;
import com.snail.pay.sdk.core.session.order.PayOneSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行界面
 */
public class ChooseBankFragment extends PayBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View layout;
    private View tab_layout;
    private TextView textTitle;
    private ListView listView;
    private MyAdapter adapter;
    private View credit_layout;
    private View debit_layout;
    private ImageView credit_image;
    private ImageView debit_image;
    private TextView credit_name;
    private TextView debit_name;
    /**
     * The list the adapter draws and onItemClick indexes. It is reassigned, not filled, on load
     * and on each tab switch, so every reassignment must be followed by an adapter refresh.
     */
    private List<Banks.Bank> data = new ArrayList<Banks.Bank>();
    /**
     * The full response, kept while this fragment instance lives. When it is already set,
     * requestBanks skips the network call.
     */
    private Banks jsonBanks;
    private final static String CREDIT_TAG = "credit";
    private final static String DEBIT_TAG = "debit";
    /**
     * The selected tab. It starts on credit, which matches the first load filling data with the
     * credit banks.
     */
    private String selectTag = CREDIT_TAG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_choose_bank_activity"));
        if (view == null)
            return null;

        view.requestFocus();

        initTitle(view, "选择银行");

        textTitle = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_title"));
        textTitle.setText("常用银行");

        layout = view.findViewById(ResUtil.getViewId("snailpay_choose_bank_layout"));
        // The list area and the tab bar both stay hidden until the banks arrive, so the tabs
        // cannot be tapped while jsonBanks is still null.
        layout.setVisibility(View.GONE);

        tab_layout = view.findViewById(ResUtil.getViewId("snailpay_tab_layout"));
        tab_layout.setVisibility(View.GONE);

        // View ids are built from the tag, so CREDIT_TAG gives "snailpay_tab_tabs_layout_credit".
        // The tag set below is read back in onClick to tell which tab was hit.
        credit_layout = view.findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_layout_%s", CREDIT_TAG)));
        credit_name = (TextView) view.findViewById(ResUtil.getViewId(String.format(
                "snailpay_tab_tabs_%s_name", CREDIT_TAG)));
        credit_image = (ImageView) view.findViewById(ResUtil.getViewId(String.format(
                "snailpay_tab_tabs_%s_image", CREDIT_TAG)));
        credit_name.setText("信用卡");
        credit_layout.setTag(CREDIT_TAG);
        credit_layout.setOnClickListener(this);

        debit_layout = view.findViewById(ResUtil.getViewId(String.format("snailpay_tab_tabs_layout_%s", DEBIT_TAG)));
        debit_name = (TextView) view.findViewById(ResUtil.getViewId(String.format(
                "snailpay_tab_tabs_%s_name", DEBIT_TAG)));
        debit_image = (ImageView) view.findViewById(ResUtil.getViewId(String.format(
                "snailpay_tab_tabs_%s_image", DEBIT_TAG)));
        debit_name.setText("储蓄卡");
        debit_layout.setTag(DEBIT_TAG);
        debit_layout.setOnClickListener(this);

        listView = (ListView) view.findViewById(ResUtil.getViewId("snailpay_list_view"));
        listView.setOnItemClickListener(this);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the request so the right tab is highlighted even before any data arrives.
        setTagView();
        requestBanks();
    }

    private void requestBanks() {
        if (jsonBanks == null) {
            getPayService().getRequest(_mContext, new BanksSession(
                    new OnFinishListener<Banks>() {

                        @Override
                        public void notifyUIRefresh(Banks entry) {
                            jsonBanks = entry;
                            // The first load always shows the credit banks, which matches the
                            // initial selectTag.
                            data = entry.getCredit_banks();
                            updateViewPayState();
                        }

                        @Override
                        public void notifyShowError(String message) {
                            AlertUtil.show(_mContext, message);
                        }
                    }));
        } else {
            // With a cached response, this only rebuilds the adapter and shows the views; data and
            // selectTag keep their earlier values.
            updateViewPayState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(credit_layout) || v.equals(debit_layout)) {
            // The tag is one of the two constants set in onCreateView, and it picks both the
            // highlight and the list below.
            selectTag = v.getTag().toString();
            setTagView();

            if (selectTag.equals(CREDIT_TAG)) {
                data = jsonBanks.getCredit_banks();
            } else if (selectTag.equals(DEBIT_TAG)) {
                data = jsonBanks.getDebit_banks();
            }

            // The adapter reads the outer data field directly, so reassigning data and notifying
            // is enough to redraw the list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示银行列表及tab
     */
    private void updateViewPayState() {

        // A new adapter is built on every call, bound to whatever data currently holds.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        layout.setVisibility(View.VISIBLE);
        tab_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置tab选中状态
     */
    private void setTagView() {
        // Both tabs are reset to unselected and clickable, then only the chosen one is marked. The
        // chosen tab is made unclickable, so tapping it again does nothing.
        credit_name.setTextColor(Color.BLACK);
        credit_image.setVisibility(View.GONE);
        credit_layout.setClickable(true);

        debit_name.setTextColor(Color.BLACK);
        debit_image.setVisibility(View.GONE);
        debit_layout.setClickable(true);

        TextView textView = null;
        ImageView img = null;
        if (selectTag.equals(CREDIT_TAG)) {
            textView = credit_name;
            img = credit_image;
            credit_layout.setClickable(false);
        } else if (selectTag.equals(DEBIT_TAG)) {
            textView = debit_name;
            img = debit_image;
            debit_layout.setClickable(false);
        }

        // selectTag must be one of the two tags, because textView and img are assigned only in
        // those two branches.
        textView.setTextColor(0xFFFF363F);

        img.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current data list, which is the same list the adapter drew.
        Banks.Bank bank = data.get(position);
        if (null == bank)
            return;

        // The bank code gets a card-type suffix: a code "ABC" becomes "ABC_C" on the credit tab
        // and "ABC_D" on the debit tab.
        RechargeDataCache.getInstance().paymentParams.backcd = bank.getBankcd() + ((selectTag == CREDIT_TAG) ? "_C" : "_D");

        buildOrder(new PayOneSession(new OnFinishListener<Order>() {
            @Override
            public void notifyUIRefresh(Order entry) {

                // Any code other than "1" shows the server's message and stops; only "1" goes on
                // to finishOrder.
                if (!"1".equals(entry.getCode())) {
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

    /**
     * Adapter over the outer data field. getItem returns null and getItemId returns 0, so
     * onItemClick finds a tapped bank through data and position instead.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is never reused.
            convertView = View.inflate(_mContext,
                    ResUtil.getLayoutId("snailpay_pay_choose_bank_item"), null);

            ImageView image = (ImageView) convertView.findViewById(ResUtil.getViewId("snailpay_text_item_image"));
            TextView text = (TextView) convertView.findViewById(ResUtil.getViewId("snailpay_text_item_name"));
            // The icon is found by the bank's image name among the drawable resources.
            int id = ResUtil.getDrawableId(data.get(position).getImageName());

            image.setImageResource(id);
            text.setText(data.get(position).getName());

            return convertView;
        }
    }
}
