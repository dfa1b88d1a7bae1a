package com.snail.pay.sdk.fragment.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PaySmsBaseFragment;
import com.snail.sdk.core.util.LogUtil;

public class PaySmsFragment extends PaySmsBaseFragment {

    private static String TAG = SnailPayUtil.getLogTag(PaySmsFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "Game-PaySmsFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

}
