/*
 * Base activity for fragment screens that removes the window title bar and sends the Back key to
 * fragment navigation. While the support back stack holds more than one entry, Back pops it; with
 * exactly one entry left, Back finishes the activity.
 */
package com.snail.sdk.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.snail.sdk.core.listener.FragmentCallBack;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;

public class BaseFragmentActivity extends FragmentActivity implements
        FragmentCallBack {

    protected OnPlatformPayFinshListener platformPayFinshListener;
    protected Fragment currentFragment;
    protected int fragmentBackStackSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragmentBackStackSize = 0;
    }

    @Override
    public void setMyTitle(String title) {
    }

    public int getFragmentBackStackSize() {
        return fragmentBackStackSize;
    }

    @Override
    public void onBackPressed() {
        fragmentBack();
    }

    /**
     * Finishing at one entry keeps Back from popping the last fragment and leaving the activity
     * with no screen.
     */
    protected void fragmentBack() {
        fragmentBackStackSize--;
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void setPayFinshListener(OnPlatformPayFinshListener l) {

    }
}
