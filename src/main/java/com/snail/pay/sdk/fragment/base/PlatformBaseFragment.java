/*
 * Payment-method list: the fragment requests the available platforms when its activity is created
 * and shows them in a grid. Each refresh creates the adapter once, then pushes the new `platforms`
 * list into it, and rebinds it to the grid. `finishPay` ends the payment flow and closes the
 * activity only when given the success code.
 */
package com.snail.pay.sdk.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.adapter.CommonAdapter;
import com.snail.sdk.core.adapter.ViewHolder;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

/**
 * 支付方式列表展示页面
 */
public class PlatformBaseFragment extends PayBaseFragment implements AdapterView.OnItemClickListener {

	private static String TAG = "SNAILSDK_PlatformBaseFragment";
	protected GridView gridView;
	protected CommonAdapter<Platform> adapter;
	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = SnailPayUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_platform_activity"));
		if (view == null)
			return null;

		initTitle(view, "选择充值方式");
		gridView = (GridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化渠道数据表
		requestPayPlatforms();
	}
	
	@Override
	public void notifyPlatformGridViewRefresh() { //刷新渠道视图
		LogUtil.i(TAG, "刷新渠道列表");
		int resource = ResUtil.getLayoutId("snailpay_platform_item");
		if (null == adapter) {
			// The adapter is built on the first refresh and reused afterwards.
			adapter = new CommonAdapter<Platform>(_mContext, platforms, resource) {

				@Override
				public void convert(ViewHolder helper, Platform item, int position) {
					
					ImageView logoView = (ImageView) helper.getView(ResUtil.getViewId("snailpay_image_icon"));
					// The icon is resolved by resource name; an id of 0 means it is missing, and
					// the empty icon is used instead.
					int drawableId = ResUtil.getDrawableId(item.getImageName());
					
					if (drawableId == 0) {// 布局空文件容错
						drawableId = ResUtil.getDrawableId("snailpay_icon_empty");
					}

					//更新标签
					if (item.getIsNew()) {//新
						// New platforms get a badge drawn as the background behind the icon.
						logoView.setBackgroundResource(ResUtil.getDrawableId("snailpay_icon_gridview_new"));
					}
					
					logoView.setImageResource(drawableId);
					TextView textView = (TextView) helper.getView(ResUtil.getViewId("snailpay_text_name"));
					textView.setText(item.getName());
				}
			};
		} else {
			// Later refreshes hand the current `platforms` list to the existing adapter.
			adapter.notifyDataSetChanged(platforms);
		}
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 支付结束。
	 */
	protected void finishPay(int iCode) {
		
		// Only `PAY_SUCCESS` reports completion and closes the activity; other codes do nothing
		// here.
		if (iCode == PaymentListener.PAY_SUCCESS) {
			PaymentCenterListener.finishPayProcess(iCode);
			// The context may be null, in which case only the listener is notified.
			if (_mContext != null) {
				_mContext.finish();
			}
		}
		
	}
}
