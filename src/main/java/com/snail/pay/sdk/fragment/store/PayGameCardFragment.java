/*
 * Store mode's game card page: once the base has done its setup in onActivityCreated, it loads
 * card values for the current platform id.
 */
package com.snail.pay.sdk.fragment.store;

import android.os.Bundle;

import com.snail.pay.sdk.fragment.base.PayGameCardBaseFragment;

public class PayGameCardFragment extends PayGameCardBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 基类不请求面额，按第一个子渠道加载
        requestPayCards(getNowPlatformId());
    }

}
