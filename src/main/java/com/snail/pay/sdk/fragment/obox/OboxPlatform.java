/*
 * Lists payment channels for the Obox build and opens the chosen channel's fragment. The grid
 * refresh is overridden to build a CommonAdapter on first use, which binds each channel's icon and
 * name. It also selects the first item once the grid is first laid out. A tap stores the channel
 * in RechargeDataCache, replacing the earlier PaymentParams. It then starts the fragment mapped to
 * that id, or shows an alert when there is none.
 */
package com.snail.pay.sdk.fragment.obox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.base.PlatformBaseFragment;
import com.snail.sdk.core.adapter.CommonAdapter;
import com.snail.sdk.core.adapter.ViewHolder;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

public class OboxPlatform extends PlatformBaseFragment implements AdapterView.OnItemClickListener {

    private static String TAG = SnailPayUtil.getLogTag(OboxPlatform.class);

    /**
     * Cleared by the first global layout callback, so only the first layout moves the selection to
     * item 0.
     */
    private boolean isSelectionFirst = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void notifyPlatformGridViewRefresh() {

        LogUtil.i(TAG, "刷新渠道列表");
        // Later refreshes reuse the adapter and only hand it the current platforms list.
        if (null != adapter) {
            adapter.notifyDataSetChanged(platforms);
        } else {

            int platformItemId = ResUtil.getLayoutId("snailpay_platform_item");

            //渠道列表适配器
            if (null == adapter) {
                adapter = new CommonAdapter<Platform>(_mContext, platforms, platformItemId) {
                    @Override
                    public void convert(ViewHolder helper, Platform item, int position) {
                        ImageView iv = (ImageView) helper.getView(ResUtil.getViewId("snailpay_image_icon"));
                        // An id of 0 means no drawable matched the channel's image name, so the
                        // snailpay_icon_empty placeholder is shown instead.
                        int iconId = ResUtil.getDrawableId(item.getImageName());
                        if (iconId == 0) {
                            iconId = ResUtil.getDrawableId("snailpay_icon_empty");
                        }
                        iv.setImageResource(iconId);

                        TextView tv = (TextView) helper.getView(ResUtil.getViewId("snailpay_text_name"));
                        tv.setText(item.getName());
                    }
                };
            }

            //首次布局时自动选中第一项
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered and fires on every layout pass; the flag makes
                    // only the first pass select item 0.
                    if (isSelectionFirst) {
                        gridView.setSelection(0);
                        isSelectionFirst = false;
                    }
                }
            });
        }

        // Set on every refresh, whether the adapter is new or reused.
        gridView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Platform platform = platforms.get(position);
        LogUtil.i(TAG, String.format("渠道 —— %s id：%d", platform.getName(), platform.getPlatformId()));
        //保存订单信息到缓存
        RechargeDataCache.getInstance().paymentParams = new PaymentParams();
        // A new PaymentParams drops values from an earlier choice; the lines below refill it from
        // the tapped channel.
        this.platformId = platform.getPlatformId();
        this.platformName = platform.getName();

        //保存记住的渠道id
        RechargeDataCache.getInstance().remember_platform_id = platformId;

        RechargeDataCache.getInstance().paymentParams.platformId = this.platformId;
        RechargeDataCache.getInstance().paymentParams.platformName = this.platformName;
        RechargeDataCache.getInstance().paymentParams.platformTelephone = platform.getPlatformTelephone();
        RechargeDataCache.getInstance().paymentParams.platPosition = position;
        RechargeDataCache.getInstance().currentPlatform = platform;

        // A missing fragment for the id means an unsupported channel, and the user stays on the
        // list after the alert.
        PayBaseFragment toFragment = SDKUtil.getFragmentForPlatformId(this.platformId);
        if (null != toFragment) {
            startFragment(toFragment);
        } else {
            AlertUtil.show(_mContext, "暂不支持该充值方式");
        }

    }

}
