/*
 * Builds a row of equal-width tabs, one per platform, each showing the platform description and
 * tagged with the platform id. setCustemTab must run before any selection change, because
 * setSelected walks the cached platformList and finds each tab by that tag; it ends by
 * highlighting the first tab. A tab click highlights that tab and then notifies the optional
 * OnTabClickListener with the tab's index.
 */
package com.snail.pay.sdk.v;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.listener.OnTabClickListener;
import com.snail.sdk.core.util.ResUtil;

import java.util.List;

public class CustemNavTabView extends LinearLayout {

	private OnTabClickListener call;
	private List<Platform> platformList;// 缓存

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustemNavTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CustemNavTabView(Context context) {
		super(context);
	}

	/**
	 * 初始化TAB方法
	 * 
	 * @param context
	 * @param platformList
	 */
	public void setCustemTab(Context context, List<Platform> platformList) {
		this.platformList = platformList;
		// The weight sum equals the tab count and each tab gets weight 1, so with 4 platforms each
		// tab takes a quarter of the width.
		this.setWeightSum(platformList.size());
		for (int i = 0; i < platformList.size(); i++) {
			final int sel = i;
			final Platform platform = platformList.get(i);
			// 容器
			View tabView = inflate(context, ResUtil.getLayoutId("snailpay_pay_tab_nav_item"), null);
			// 显示名称
			TextView name = (TextView) tabView.findViewById(ResUtil.getViewId("snailpay_tab_nav_tabs_name"));
			name.setText(platform.getDescription());
			tabView.setTag(platform.getId());
			tabView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setSelected(sel);
					if (null != call) {
						call.onItemClick(v, sel);
					}
				}
			});
			addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		setSelected(0);
	}

	/**
	 * 
	 * @param selected
	 */
	private void setSelected(int selected) {
		for (int i = 0; i < platformList.size(); i++) {
			int tag = platformList.get(i).getId();
			TextView name = (TextView) findViewWithTag(tag).findViewById(ResUtil.getViewId("snailpay_tab_nav_tabs_name"));
			ImageView image = (ImageView) findViewWithTag(tag).findViewById(ResUtil.getViewId("snailpay_tab_nav_tabs_image"));
			// The selected tab gets a fixed highlight text color and a visible image; all other
			// tabs get black text and a hidden image.
			if (i == selected) {
				name.setTextColor(0xFFFF363F);
				image.setVisibility(View.VISIBLE);
			} else {
				name.setTextColor(Color.BLACK);
				image.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * @param call
	 */
	public void setOnTabClickListener(OnTabClickListener call) {
		this.call = call;
	}

}
