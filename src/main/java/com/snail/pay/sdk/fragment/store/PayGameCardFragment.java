package com.snail.pay.sdk.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PayGameCardBaseFragment;
import com.snail.sdk.core.util.LogUtil;

public class PayGameCardFragment extends PayGameCardBaseFragment {

    private static String TAG = SnailPayUtil.getLogTag(PayGameCardFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "Store-PayGameCardFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 基类不请求面额，按第一个子渠道加载
        requestPayCards(getNowPlatformId());
    }

}
