package com.snail.pay.sdk.fragment.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PaySnailCardBaseFragment;
import com.snail.sdk.core.util.LogUtil;

public class PaySnailCardFragment extends PaySnailCardBaseFragment {

    private static String TAG = SnailPayUtil.getLogTag(PaySnailCardFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "Game-PaySnailCardFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

}
