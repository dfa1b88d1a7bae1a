/*
 * Hosts the payment flow as a full-screen activity whose screens are fragments started with
 * startFragment. On creation it reads the caller's import parameters from the shared
 * RechargeDataCache singleton, and ends the flow with PAY_FAILURE when there are none. It then
 * applies the requested orientation and loads a first fragment only when no rotation is pending.
 * That fragment is the order screen when the intent data is TO_ORDER, a specific channel's
 * fragment when the cached payment parameters already hold a platform id above zero, or else the
 * Obox or game channel list. Backing out of the last fragment also reports PAY_FAILURE.
 */
package com.snail.pay.sdk.fragment.game;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SDKUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.PayBaseFragmentActivity;
import com.snail.pay.sdk.fragment.common.OrderFragment;
import com.snail.pay.sdk.fragment.obox.OboxPlatform;
import com.snail.pay.sdk.listener.PaymentListener;

public class GamePayment  extends PayBaseFragmentActivity {
    //设备当前方向
    private int currentOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RechargeDataCache rdc = RechargeDataCache.getInstance();

        // Without import parameters there is nothing to show, so the activity closes and the
        // listener is told the payment failed before returning.
        if (rdc.importParams == null) {
            finish();
            PaymentListener.finishPayProcess(PaymentListener.PAY_FAILURE);
            return;
        }

        int orientation = rdc.importParams.orientation;
        //记录与当前方向相反的请求值，与目标方向相同时表示即将旋转重建
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // The stored value uses the requested-orientation scale, where 0 is landscape and 1 is
            // portrait, so a landscape screen stores the portrait value 1.
            currentOrientation = 1;
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            currentOrientation = 0;
        }

        // Example: the device is landscape, so currentOrientation is 1, and the caller asks for 1
        // (portrait). The values match, so no fragment loads; the activity is rebuilt in portrait,
        // currentOrientation becomes 0, and the fragment loads then. A screen reporting neither
        // orientation leaves the field at 0.
        this.setRequestedOrientation(orientation);

        //横竖屏切换的时候Activity会重新执行onCreate方法，所以在切换的时候不在加载Fragment
        if (currentOrientation != orientation) {
            String dataString = getIntent().getDataString();
            // Intent data equal to TO_ORDER opens the order screen instead of a channel screen.
            if (null != dataString && SnailConst.TO_ORDER.equals(dataString)) {
                startFragment(new OrderFragment());
            } else {
                // A platform id already in the cache skips the channel list and opens that
                // channel's screen directly.
                PayBaseFragment toFragment = SDKUtil.isOboxSDK() ? new OboxPlatform() : new GamePlatform();
                if (null != RechargeDataCache.getInstance().paymentParams
                        && RechargeDataCache.getInstance().paymentParams.platformId > 0) {
                    toFragment =
                            SDKUtil.getFragmentForPlatformId(RechargeDataCache.getInstance()
                                    .paymentParams.platformId);
                }
                startFragment(toFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the top fragment first, so a back stack size of zero here means the user has
        // left the first screen and the flow is over.
        super.onBackPressed();
        if (getFragmentBackStackSize() == 0) {
            PaymentListener.finishPayProcess(PaymentListener.PAY_FAILURE);
        }
    }
}
