package com.snail.pay.sdk.core.entry;

import android.view.View;

/**
 * One tab of a payment page: its label, platform id and the view it is shown in. The tag is the
 * map key the page keeps it under, so it is not stored here.
 */
public class Tabs {

	private String name;
	private int platformId;
	private View view;

	public Tabs(String tag, String name, int platformId) {
		this.name = name;
		this.platformId = platformId;
	}

	public String getName() {
		return name;
	}

	public int getPlatformId() {
		return platformId;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
