/*
 * Shows the game SDK's list of payment channels. When one is tapped, it records the channel in
 * RechargeDataCache and opens the fragment that handles it. The grid and the platforms list come
 * from PlatformBaseFragment; this class only supplies the click handling.
 */
package com.snail.pay.sdk.fragment.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.snail.pay.sdk.core.entry.PaymentParams;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.base.PlatformBaseFragment;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;

public class GamePlatform extends PlatformBaseFragment implements AdapterView.OnItemClickListener {

    private static String TAG = "SNAILSDK_GamePlatform";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached after super so that the base class's grid is already in place.
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Platform platform = platforms.get(position);
        LogUtil.i(TAG, String.format("渠道 —— %s id：%d", platform.getName(),
                platform.getPlatformId()));
        //保存订单信息到缓存
        RechargeDataCache.getInstance().paymentParams = new PaymentParams();
        // A fresh PaymentParams replaces any earlier one, so values from a channel chosen before,
        // such as a selected card, do not carry over.
        this.platformId = platform.getPlatformId();
        this.platformName = platform.getName();

        //保存记住的渠道id
        RechargeDataCache.getInstance().remember_platform_id = platformId;

        // Later screens read the channel's id, name, telephone and grid position from these cache
        // fields rather than from this fragment.
        RechargeDataCache.getInstance().paymentParams.platformId = this.platformId;
        RechargeDataCache.getInstance().paymentParams.platformName = this.platformName;
        RechargeDataCache.getInstance().paymentParams.platformTelephone = platform.getPlatformTelephone();
        RechargeDataCache.getInstance().paymentParams.platPosition = position;
        RechargeDataCache.getInstance().currentPlatform = platform;

        // A missing fragment for the id means the channel is not supported; the user stays on the
        // list and sees an alert.
        PayBaseFragment toFragment = SDKUtil.getFragmentForPlatformId(this.platformId);
        if (null != toFragment) {
            startFragment(toFragment);
        } else {
            AlertUtil.show(_mContext, "暂不支持该充值方式");
        }

    }

}
