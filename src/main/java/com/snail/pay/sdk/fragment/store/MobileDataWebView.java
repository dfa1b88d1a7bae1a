/*
 * Web fragment for the mobile-data tab of the recharge center: it reads the data-recharge address
 * from the shared cache into the inherited url, then delegates view creation.
 */
package com.snail.pay.sdk.fragment.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.fragment.base.BaseWebFragment;

@SuppressLint("SetJavaScriptEnabled")
public class MobileDataWebView extends BaseWebFragment{

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A failed read, such as missing import params, is ignored, so the base fragment gets
		// whatever url held before.
		try {
			url = RechargeDataCache.getInstance().importParams.mobileDataWebUrl;
		} catch (Exception e) {
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
