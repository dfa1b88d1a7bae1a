/*
 * Shows the extra fields that a bank card lookup asked for, lets the user pick a province and city
 * for address fields, and submits all values as one pipe-separated string to place a voice-payment
 * order. initCardInfo reads the BankCardInfo that the previous step left in RechargeDataCache,
 * shows or hides one view per key and stores each view back on its CardInfo. createTransdata later
 * walks the same LinkedHashMap in order and reads those views. A tap on an address row opens a
 * province dialog, whose selection is replaced by a city dialog. The chosen "province,city" text
 * goes into the row named by the city list's tag.
 */
package com.snail.pay.sdk.fragment.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.BankCardInfo;
import com.snail.pay.sdk.core.entry.Order;
import com.snail.pay.sdk.core.session.order.PayOneSession;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.sdk.core.adapter.CommonAdapter;
import com.snail.sdk.core.adapter.ViewHolder;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 语音支付信息
 * 
 * 
 */
public class PayPhoneInfoFragment extends PayBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = "SNAILSDK_PhonePayInfoFragment";
	private View layout;
	private View surePay;
	private View provinceView;
	private View cityView;
	/**
	 * Screen size in pixels, read in onCreateView and used by MyDialog to size its window. Both
	 * stay 0 until onCreateView runs.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Index of the last province tapped; it is combined with the city index when the chosen
	 * address is written.
	 */
	private int currentPosition;
	private static final float PAY_LAYOUT_WIDTH_PERCENT = 0.86f; // 自定义对话框宽度比例
	private static final float PAY_LAYOUT_HEIGHT_PERCENT = 0.53f; // 自定义对话框高度比例
	private ListView provinceListView;
	private ListView cityListView;
	private LinkedHashMap<String, BankCardInfo.CardInfo> infos;
	/**
	 * Province names from a string array resource. A tapped province position indexes both this
	 * array and the matching entry of the city array resource.
	 */
	private String[] provinces = ResUtil.getStringArray("snailpay_provinces");
	/**
	 * Empty until a province is picked, then holds that province's cities split on commas.
	 */
	private String[] citys = {};
	private MyDialog dialog;
	private CommonAdapter<String> cityAdapter;
	/**
	 * Keeps the chosen bank address, so initCardInfo can put it back into its row when the view is
	 * rebuilt while this fragment instance lives.
	 */
	private String bankaddr_city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = SnailPayUtil.inflateView(inflater, container,
				ResUtil.getLayoutId("snailpay_pay_phone_info_activity"));
		if (view == null) {
			return null;
		}
		// 显示标题
		initTitle(view, "语音支付");

		layout = (LinearLayout) view.findViewById(ResUtil
				.getViewId("sanilpay_layout_main"));
		// 显示银行卡详细信息
		initCardInfo(inflater, view, container);

		surePay = view.findViewById(ResUtil.getViewId("snailpay_sure_button"));
		surePay.setOnClickListener(this);
		screenWidth = _mContext.getResources().getDisplayMetrics().widthPixels;
		screenHeight = _mContext.getResources().getDisplayMetrics().heightPixels;
		return view;
	}

	public void initCardInfo(final LayoutInflater inflater, View view,
			final ViewGroup container) {
		// If the cache holds anything other than a BankCardInfo, infos stays unset and only the
		// layout is shown.
		BaseEntry entry = RechargeDataCache.getInstance().paymentParams.entry;
		if (entry instanceof BankCardInfo) {
			infos = ((BankCardInfo) entry).getInfos();
			for (final String key : infos.keySet()) {
				// Each key maps to a view whose resource id is the key plus a fixed prefix, e.g.
				// key "bankaddr" looks up "snailpay_phone_pay_info_bankaddr".
				View info = view.findViewById(ResUtil.getViewId(String.format(
						"snailpay_phone_pay_info_%s", key)));
				info.setVisibility(infos.get(key).isShow() ? View.VISIBLE
						: View.GONE);
				// Only the two address keys, and only when shown, open the picker on tap. The key
				// is passed along so the pick lands in the right row.
				if (("bankaddr".equals(key) || "saleaddr".equals(key))
						&& infos.get(key).isShow()) {
					info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							createListView(inflater, key, container);
						}
					});
					if ("bankaddr".equals(key) && info instanceof TextView
							&& !TextUtils.isEmpty(bankaddr_city)) {
						((TextView) info).setText(bankaddr_city);
					}
				}
				// 保存view，便于提交获取数据
				infos.get(key).setView(info);
			}
		}
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(surePay)) {
			// A null result means a shown field was empty and a toast has already been displayed,
			// so no order is placed.
			String transdata = createTransdata();
			if (!TextUtils.isEmpty(transdata)) {
				RechargeDataCache.getInstance().paymentParams.transdata = createTransdata();
				LogUtil.i(TAG, transdata);
				buildOrder(new PayOneSession(
						new OnFinishListener<Order>() {
							@Override
							public void notifyUIRefresh(Order entry) {
								// Any code other than "1" counts as an order failure, and only the
								// server message is shown.
								if (!"1".equals(entry.getCode())) {
									// 下单异常
									AlertUtil.show(_mContext,
											entry.getMessage());
									return;
								}
								finishOrder(entry);
							}

							@Override
							public void notifyShowError(String message) {
								AlertUtil.show(_mContext, message);
							}
						}));
			}
		}
	}

	/**
	 * Appends one value per key in the map's insertion order, each followed by "|", e.g. values A,
	 * B, C give "A|B|C|". A few keys get fixed values instead of user input. Returns null after
	 * showing a toast that names the first shown field left empty.
	 */
	public String createTransdata() {
		String message = null;
		StringBuffer stb = new StringBuffer();
		for (String key : infos.keySet()) {
			BankCardInfo.CardInfo info = infos.get(key);
			// The values for these keys are fixed and are appended without reading any view.
			if ("idtype".equals(key)) {//证件类型
				stb.append("01");//身份证信息
			} else if ("ip".equals(key)) {//请求ip地址
				stb.append("127.0.0.1");
			} else if ("saleaddr".equals(key) && !info.isShow()) {//销售地信息：显示时取所选的地址
				stb.append("示例市示例大道1号");
			} else if (info.getView() instanceof EditText) {
				EditText edit = (EditText) info.getView();
				// A hidden field may be empty and then appends nothing. Only a shown, empty field
				// stops the loop, with its hint as the message.
				if (info.isShow() && TextUtils.isEmpty(edit.getText())) {
					message = edit.getHint().toString();
					break;
				}
				stb.append(edit.getText());
			} else if (info.getView() instanceof TextView) {
				TextView text = (TextView) info.getView();
				if (info.isShow() && TextUtils.isEmpty(text.getText())) {
					message = text.getHint().toString();
					break;
				}
				stb.append(text.getText());
			}
			// 数组分割符
			stb.append("|");
		}
		if (!TextUtils.isEmpty(message)) {
			// The toast is the hint followed by a fixed suffix, e.g. hint "Name" shows "Name不能为空".
			SnailPayUtil.showToast(message + "不能为空");
			return null;
		}
		return stb.toString();
	}

	/**
	 * 生成省、市的listview
	 * 
	 * @param inflater
	 * @param container
	 */
	private void createListView(LayoutInflater inflater, String tag,
			ViewGroup container) {
		// Both list views are inflated again on every tap. A null inflation returns without
		// showing any dialog.
		provinceView = SnailPayUtil.inflateView(inflater, container,
				ResUtil.getLayoutId("snailpay_select_dialog_activity"));
		if (provinceView == null) {
			return;
		}
		provinceListView = (ListView) provinceView.findViewById(ResUtil
				.getViewId("snailpay_list_view"));
		int itemResId = ResUtil.getLayoutId("snailpay_select_dialog_item");
		provinceListView.setAdapter(new CommonAdapter<String>(_mContext,
				Arrays.asList(provinces), itemResId) {
			public void convert(ViewHolder helper, String item, int position) {
				TextView name = (TextView) helper.getView(ResUtil
						.getViewId("snailpay_text_name"));
				name.setText(item);
			}
		});
		provinceListView.setOnItemClickListener(this);
		TextView provinceTitleView = (TextView) provinceView.findViewById(ResUtil.getViewId("snailpay_title_text"));
		provinceTitleView.setText("选择省");
		
		// The city adapter starts from the current citys array and is refilled in onItemClick once
		// a province is chosen.
		cityAdapter = new CommonAdapter<String>(_mContext,
				Arrays.asList(citys), itemResId) {
			public void convert(ViewHolder helper, String item, int position) {
				TextView name = (TextView) helper.getView(ResUtil
						.getViewId("snailpay_text_name"));
				name.setText(item);
			}
		};

		cityView = SnailPayUtil.inflateView(inflater, container,
				ResUtil.getLayoutId("snailpay_select_dialog_activity"));
		if (cityView == null) {
			return;
		}
		cityListView = (ListView) cityView.findViewById(ResUtil
				.getViewId("snailpay_list_view"));
		// The tag carries the field key, so onItemClick knows which row receives the chosen city.
		cityListView.setTag(tag);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);
		TextView cityTitleView = (TextView) cityView.findViewById(ResUtil.getViewId("snailpay_title_text"));
		cityTitleView.setText("选择市");
		
		// Only the province view is shown at first; the city view waits until a province is
		// tapped.
		replaceDialogView(provinceView, PayPhoneInfoFragment.PAY_LAYOUT_WIDTH_PERCENT,
				PayPhoneInfoFragment.PAY_LAYOUT_HEIGHT_PERCENT);
	}

	/**
	 * Any open dialog is dismissed first, so the city dialog replaces the province dialog instead
	 * of stacking on it. Touch outside and back do not cancel it, so in this class it closes only
	 * when a city is picked.
	 */
	private void replaceDialogView(View view, float widthPercent,
			float heightPercent) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new MyDialog(_mContext, view, widthPercent, heightPercent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Province and city taps share this listener and are told apart by the list that sent
		// them.
		if (parent.equals(provinceListView)) {
			currentPosition = position;
			// 初始化城市
			String[] city_infos = ResUtil.getStringArray("snailpay_citys");
			// If the position is beyond the city array, citys keeps its earlier contents, and the
			// city dialog still opens with that list.
			if (position < city_infos.length) {
				citys = city_infos[position].split(",");
				cityAdapter.notifyDataSetChanged(Arrays.asList(citys));
			}
			replaceDialogView(cityView, PAY_LAYOUT_WIDTH_PERCENT,
					PAY_LAYOUT_HEIGHT_PERCENT);
		} else if (parent.equals(cityListView)) {
			View info_view = infos.get(cityListView.getTag()).getView();
			if (info_view instanceof TextView) {
				TextView info = (TextView) info_view;
				// The row gets "province,city", e.g. province index 2 and city "X" give
				// provinces[2] followed by ",X".
				String city = provinces[currentPosition] + "," + citys[position];
				if ("bankaddr".equals(cityListView.getTag())) {
					bankaddr_city = city;
				}
				info.setText(city);
			}
			dialog.dismiss();
		}
	}

	/**
	 * A dialog whose content is sized as a fraction of the screen, e.g. 1080 by 1920 pixels with
	 * 0.86 and 0.53 gives 928 by 1017 pixels after truncation.
	 */
	public class MyDialog extends Dialog {
		private View view;
		private float widthPercent;
		private float heightPercent;

		public MyDialog(Context context, View view, float widthPercent,
						float heightPercent) {
			super(context, ResUtil.getResId("snail_pay_dialog_theme", "style"));
			this.view = view;
			this.widthPercent = widthPercent;
			this.heightPercent = heightPercent;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The no-title feature has to be requested before setContentView, so it comes first
			// here.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (screenWidth * widthPercent),
					(int) (screenHeight * heightPercent));
			setContentView(view, params);
		}
	}
}
