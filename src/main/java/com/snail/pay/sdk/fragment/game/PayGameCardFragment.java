/*
 * Game-SDK screen for paying with a game card. It reuses the layout from PayGameCardBaseFragment,
 * applies GoneTipForGame to the view, and requests the card list for the current platform id once
 * the activity exists.
 */
package com.snail.pay.sdk.fragment.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.snail.pay.sdk.fragment.base.PayGameCardBaseFragment;
import com.snail.sdk.core.util.LogUtil;

public class PayGameCardFragment extends PayGameCardBaseFragment {

    private static String TAG = "SNAILSDK_PayOneFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "Game-PayGameCardFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        GoneTipForGame(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the base fragment's setup is finished before the card request
        // starts.
        requestPayCards(getNowPlatformId());
    }

}
